package com.example.basebean.bean;

/** A red envelope sent in a chat (custom message 65). */
public class RedEnvelopesInfo {
    public String id;
    public String title;
    public int status;
}

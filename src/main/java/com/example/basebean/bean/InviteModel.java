package com.example.basebean.bean;

/** A guild invite (custom message 58). */
public class InviteModel {
    public String groupId;
    public String name;
    public String inviterId;
}

package com.example.basebean.bean;

/** The boot image the server offers for the splash. */
public class BootImg {
    public String img;
    public String url;
}

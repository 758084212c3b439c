package com.example.basebean.bean;

/** The latest app version the server offers. */
public class UpDataModel {
    public int versionCode;
    public String versionName;
    public String url;
    public String content;
    public boolean force;
}

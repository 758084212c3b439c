package com.example.basebean.bean;

/** A user's IM profile as fetched by user id. */
public class UserinfoBean {
    public String userId;
    public String nickName;
    public String faceUrl;
}

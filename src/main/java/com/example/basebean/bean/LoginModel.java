package com.example.basebean.bean;

/** The answer to a login: the user's id, session token and profile. */
public class LoginModel {
    private int uid;
    private String token;
    private String shareAnchorUid;
    private boolean newX;
    private UserInfo userinfo;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The anchor whose room to enter after start, when the user came through a share. */
    public String getShareAnchorUid() {
        return shareAnchorUid;
    }

    public void setShareAnchorUid(String shareAnchorUid) {
        this.shareAnchorUid = shareAnchorUid;
    }

    /** A user created by this login. */
    public boolean isNewX() {
        return newX;
    }

    public void setNewX(boolean newX) {
        this.newX = newX;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }
}

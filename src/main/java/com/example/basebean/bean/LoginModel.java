package com.example.basebean.bean;

/** The answer to a login: the user's id, session token and profile. */
public class LoginModel {
    private int uid;
    private String token;
    private String shareAnchorUid;
    private boolean newX;
    private UserInfo userinfo;
    /** The user's signature for the IM login. */
    public String usersig;
    /** Teen mode is on for this user. */
    public boolean openAdolescent;
    public boolean newAnchorTJ;
    public boolean isluckydraw;
    /** "1": the room uses the new gift shell. */
    public String room_show_newshell;
    public JyInviteInfo jyInviteInfo;

    public boolean isOpenAdolescent() {
        return openAdolescent;
    }

    public boolean isNewAnchorTJ() {
        return newAnchorTJ;
    }

    public boolean isIsluckydraw() {
        return isluckydraw;
    }

    /** The anchor whose live room the user was invited to. */
    public static class JyInviteInfo {
        public String auid;
        public int is_jylive;
    }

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

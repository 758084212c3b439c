package com.example.basebean.bean;

/** The logged-in user's profile. */
public class UserInfo {
    public String uid;
    public String nickname;
    public String avatar;
    public String sign;
    public String cellphone;
    public String concern;
    public String fans;
    public boolean isManager;
    /** The medal frame shown around the avatar. */
    public MomentModel.Medals medals;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}

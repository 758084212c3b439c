// Stand-in for the in-house social sign-in/share library: the signed-in platform account.
package com.quararen.lib_multi_share.platform.wx;

public class AuthUserInfo {
    private String sex;
    private String unionId;
    private String openId;
    private String nickname;
    private String avatar;

    public AuthUserInfo(String openId, String unionId, String nickname, String avatar) {
        this.openId = openId;
        this.unionId = unionId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getUnionId() { return unionId; }
    public String getOpenId() { return openId; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
}

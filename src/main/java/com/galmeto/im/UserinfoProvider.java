/*
 * Declares the profile fields a caller can supply for a user, and ships DEFAULT as a ready-made
 * fallback implementation.
 */
package com.galmeto.im;

/**
 * 提供用户信息：用户资料、头像等
 */
public interface UserinfoProvider {
    /**
     * Implementations choose where each value comes from. DEFAULT returns empty strings rather
     * than null for every text field, so its results can be concatenated or compared without null
     * checks.
     */
    String getUserId();
    String getNickname();
    String getAvatarUrl();
    String getSignature();
    String getLocation();

    /**
     * 用户类型
     * @return
     */
    int getAccountType();

    /**
     * 默认值，字符串字段均为空字符串，用户类型为1
     */
    UserinfoProvider DEFAULT = new UserinfoProvider() {
        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public String getNickname() {
            return "";
        }

        @Override
        public String getAvatarUrl() {
            return "";
        }

        @Override
        public String getSignature() {
            return "";
        }

        @Override
        public String getLocation() {
            return "";
        }

        @Override
        public int getAccountType() {
            return 1;
        }
    };
}

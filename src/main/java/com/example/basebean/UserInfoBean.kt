package com.example.basebean

import com.example.basebean.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager

/** The logged-in user, as the shared modules see it. */
class UserInfoBean {
    companion object {
        fun getUserId(): Int = UserInfoManager.getUserId()

        fun getUserInfo(): UserInfo? = UserInfoManager.getUserInfo()

        /** How the user last logged in: "weixin", "qq" or "sy". */
        fun lastLoginType(): String? = UserInfoManager.getLastReferer()
    }
}

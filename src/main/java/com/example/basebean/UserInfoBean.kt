package com.example.basebean

import com.example.basebean.bean.UserInfo
import com.example.basebean.bean.im.BaseIMMiddleBean
import com.galmeto.base.helper.UserInfoManager

/** The logged-in user, as the shared modules see it. */
class UserInfoBean {
    /** Makes the middle bean of an outgoing IM message (the installed IM does). */
    interface ImProvider {
        fun createMiddleBean(): BaseIMMiddleBean
    }

    companion object {
        var imProvider: ImProvider? = null

        fun getUserId(): Int = UserInfoManager.getUserId()

        fun getUserInfo(): UserInfo? = UserInfoManager.getUserInfo()

        /** How the user last logged in: "weixin", "qq" or "sy". */
        fun lastLoginType(): String? = UserInfoManager.getLastReferer()
    }
}

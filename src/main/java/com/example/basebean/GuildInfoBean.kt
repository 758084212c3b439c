package com.example.basebean

/** The current user's role in the guild, for texts worded for the reader. */
class GuildInfoBean {
    companion object {
        /** 1 owner, 2 admin, 0 member. */
        var organizeUserType = 0

        /** The name of the role that handled something (handler_type: 1 owner, 2 admin, else the system). */
        fun roleName(handlerType: Int): String = when (handlerType) {
            1 -> "会长"
            2 -> "管理员"
            else -> "系统"
        }

        /** Whether the current user owns the guild. */
        fun isOwner(): Boolean = organizeUserType == 1

        /** Whether the current user is a guild admin. */
        fun isAdmin(): Boolean = organizeUserType == 2
    }
}

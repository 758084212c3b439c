package com.galmeto.base.helper

import com.example.basebean.bean.OrganizeUserTypeBean

/** The current user's guild, as the backend last told it. */
object GuildInfoManager {
    var organizeUserType: OrganizeUserTypeBean? = null

    @JvmStatic
    fun updateOrganizeUserType(type: OrganizeUserTypeBean?) {
        organizeUserType = type
    }

    /** The IM group of the guild's chat; null without a guild. */
    @JvmStatic
    fun getGroupId(): String? = organizeUserType?.group_id
}

package com.example.basebean.bean

/** The user's place in a guild, and the IM group of the guild's chat (null without a guild). */
class OrganizeUserTypeBean {
    var organize_user_type: Int = 0
    var group_id: String? = null
}

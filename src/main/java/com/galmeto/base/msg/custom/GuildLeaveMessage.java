/*
 * Reports that a member was removed from the guild (type 64). Fields are filled either by the
 * three-argument constructor or by parseData, and packValueJson writes the same three keys back.
 * Tip and preview both show the name-based removal sentence.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildLeaveMessage extends BaseCustomMessage {

    public String groupId;
    public String name;
    public String userId;

    public GuildLeaveMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public GuildLeaveMessage(String userId, String name, String groupId) {
        super(64);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected void parseData(JSONObject customData) {

        groupId = customData.optString("groupId");
        name = customData.optString("name");
        // userId is a String here, unlike the int in GuildJoinMessage and
        // GuildInviteAcceptMessage. optString returns a numeric JSON value in its text form, so
        // either payload shape is read.
        userId = customData.optString("userId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {
        customData.put("groupId", groupId)
                .put("name", name)
                .put("userId", userId);

        return customData;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {

        return String.format("%s已被请离本公会", name);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getShowTips() {

        return getConvShowContent();
    }
}

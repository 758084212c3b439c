/*
 * Reports that a guild invitation was accepted (type 59), carrying the accepting user's id, name
 * and group id. The three-argument constructor fills the fields for sending, and packValueJson
 * writes them under the same keys parseData reads. Tip and preview show one of two fixed sentences
 * chosen by isSelf().
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildInviteAcceptMessage extends BaseCustomMessage {
    public int userId;
    public String name;
    public String groupId;

    public GuildInviteAcceptMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public GuildInviteAcceptMessage(int userId, String name, String groupId) {
        super(59);
        this.userId = userId;
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    protected void parseData(JSONObject customData) {

        // Missing keys leave userId 0 and name and groupId as empty strings.
        userId = customData.optInt("userId");
        name = customData.optString("name");
        groupId = customData.optString("groupId");
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {
        customData.put("userId", userId)
                .put("name", name)
                .put("groupId", groupId);

        return customData;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {

        if (isSelf()) {
            return "我同意加入当前公会";
        } else {
            return "对方已同意邀请";
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }
}

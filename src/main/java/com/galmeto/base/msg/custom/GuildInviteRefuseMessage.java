/*
 * Signals that a guild invitation was declined (type 60). It has no payload fields, packs the
 * given JSON unchanged, and shows the same isSelf-dependent sentence as both tip and conversation
 * preview.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildInviteRefuseMessage extends BaseCustomMessage {

    public GuildInviteRefuseMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public GuildInviteRefuseMessage() {
        super(60);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        // True gives "you declined to join this guild"; false says the other side refused.
        if (isSelf()) {
            return "您拒绝加入当前公会";
        } else {
            return "对方已拒绝邀请";
        }
    }

    @Override
    protected void parseData(JSONObject customData) {

    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {

        return customData;
    }
}

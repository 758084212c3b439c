/*
 * Marks a guild application (type 63) with no payload fields of its own. It parses nothing, packs
 * the given JSON back unchanged, and previews as a fixed sentence telling the recipient an
 * application was sent to their guild.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildApplyMessage extends BaseCustomMessage {
    public GuildApplyMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }


    public GuildApplyMessage() {
        super(63);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return "我申请了您的公会，请您查收！";
    }

    @Override
    protected void parseData(JSONObject customData) {

    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {


        return customData;
    }
}

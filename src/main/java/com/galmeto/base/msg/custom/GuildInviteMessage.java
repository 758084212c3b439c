/*
 * Wraps an InviteModel as a guild invitation (type 58). It converts between the custom JSON and
 * the model through JsonUtil in both directions and previews as a fixed bracketed label.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.InviteModel;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.json.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildInviteMessage extends BaseCustomMessage {

    public InviteModel inviteModel;

    public GuildInviteMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public GuildInviteMessage(InviteModel inviteModel) {
        super(58);
        this.inviteModel = inviteModel;
    }

    @Override
    protected void parseData(JSONObject customData) {

        // The whole custom JSON, not a nested key, is turned back into text and mapped onto
        // InviteModel, so its top-level keys must match the model's fields.
        inviteModel = JsonUtil.fromJson(customData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) customData) : customData.toString(), InviteModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {

        // The model goes through JSON text into a Map and then a new JSONObject. The passed
        // customData is not used, and the result holds only the model's fields.
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(inviteModel), Map.class);
        return new JSONObject(map);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return "[公会邀请]";
    }
}

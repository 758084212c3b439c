/*
 * Wraps a LiveModel as a live-start notice (type 61). It uses the same JsonUtil round trip as the
 * invitation and red-envelope messages and previews as a fixed bracketed label.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.LiveModel;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.json.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOpenBroadcastMessage extends BaseCustomMessage {

    public LiveModel liveModel;

    public LiveOpenBroadcastMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public LiveOpenBroadcastMessage(LiveModel liveModel) {
        super(61);
        this.liveModel = liveModel;
    }

    @Override
    protected void parseData(JSONObject customData) {

        // The entire payload object is mapped onto LiveModel, so its top-level keys must match the
        // model's fields.
        liveModel = JsonUtil.fromJson(customData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) customData) : customData.toString(), LiveModel.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {

        // The returned JSON is built only from liveModel; customData passed in is not used.
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(liveModel), Map.class);
        return new JSONObject(map);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return "[开播提醒]";
    }
}

/*
 * Wraps a RedEnvelopesInfo as a red-envelope message (type 65). It converts the info to and from
 * the custom JSON through JsonUtil and previews as a fixed bracketed label. It also defines
 * Status, which maps the integer codes 0 to 3 to envelope states.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.bean.RedEnvelopesInfo;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quararen.json.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopesMessage extends BaseCustomMessage {

    public RedEnvelopesInfo redEnvelopesInfo;

    public RedEnvelopesMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public RedEnvelopesMessage(RedEnvelopesInfo redEnvelopesInfo) {
        super(65);
        this.redEnvelopesInfo = redEnvelopesInfo;
    }

    @Override
    protected void parseData(JSONObject customData) {

        // The whole payload object becomes RedEnvelopesInfo, so its keys must line up with that
        // class's fields.
        redEnvelopesInfo = JsonUtil.fromJson(customData instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) customData) : customData.toString(), RedEnvelopesInfo.class);
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {

        // Output comes only from redEnvelopesInfo through a Map; the incoming customData is not
        // used.
        Map<String, Object> map = JsonUtil.fromJson(JsonUtil.toJson(redEnvelopesInfo), Map.class);
        return new JSONObject(map);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return "[红包消息]";
    }

    /**
     * Each constant stores its integer code; getValue reads it, and valueOf(int) maps a code back
     * to a constant.
     */
    public enum Status {
        New(0),
        Opened(1),
        RevOver(2),
        Overdue(3);
        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * This int overload sits beside the enum's built-in valueOf(String). Any code outside 0 to
         * 3, for example -1 or 7, maps to Opened instead of failing.
         */
        public static Status valueOf(int type) {
            switch (type) {
                case 0:
                    return New;
                case 1:
                    return Opened;
                case 2:
                    return RevOver;
                case 3:
                    return Overdue;
                default:
                    return Opened;
            }
        }
    }
}

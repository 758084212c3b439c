/*
 * Base for messages whose payload is a JSON object stored as the bytes of an IMCustomElem. On
 * receipt, parseFrom hands the element to parseElem, which decodes the bytes and goes through
 * parseJson and then parseData. For sending, getMiddleBean builds the JSON from userAction,
 * fillJson and packValueJson. It then wraps the JSON in a new element attached to middleBean. The
 * action code lives on middleBean in both directions, so subclasses read and write it through that
 * object.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.messageelem.IMCustomElem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息抽象类
 */
public abstract class BaseCustomMessage extends IMMessage<IMCustomElem> implements TipsMessageAdapter {

    /**
     * 原始json
     */
    private String rawJson;
    /**
     * Holds the text of the "value" member as last seen by parseJson. It stays null on a message
     * built for sending, because getMiddleBean never assigns it.
     */
    private String valueJson;

    public BaseCustomMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    public BaseCustomMessage(int action) {
        // The no-argument IMMessage constructor has already created middleBean, so the action can
        // be stored on it straight away.
        middleBean.setUserAction(action);
    }

    @Override
    protected final void parseElem(IMCustomElem elem) {
        try {
            byte[] message = elem.getData();
            // The bytes are decoded with the platform default charset. A payload that is not valid
            // JSON is only logged, which leaves rawJson set but the subclass fields at their
            // defaults.
            rawJson = new String(message);
            JSONObject json = new JSONObject(rawJson);
            parseJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getUserAction() {
        return middleBean.getUserAction();
    }

    public String getRawJson() {
        return rawJson;
    }

    public String getValueJson() {
        return valueJson;
    }

    /**
     * 解析json，把json的值填入消息实体，如果需要，请覆盖此函数
     * @param json
     */
    public void parseJson(JSONObject json) {
        // optInt yields 0 when "userAction" is missing or not numeric.
        middleBean.setUserAction(json.optInt("userAction"));


        // optString returns an empty string when "value" is absent, so parseData is skipped. If
        // value is present but not a JSON object, the error is only logged.
        valueJson = json.optString("value");
        if (!TextUtils.isEmpty(valueJson)) {
            try {
                parseData(new JSONObject(valueJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void parseData(JSONObject json);

    /**
     * 生成json，如果需要，请覆盖此函数
     * @param json
     */
    protected void fillJson(JSONObject json) throws JSONException {

    }

    protected abstract JSONObject packValueJson(JSONObject value) throws JSONException;

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        // Builds the shape {"userAction": n, custom fields from fillJson, "value": {...}}. Each
        // call creates a new IMCustomElem and passes it to addElement, so the element reflects
        // field values at the moment of the call.
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", getUserAction());

            //自定义字段
            fillJson(json);

            //最后value
            JSONObject value = packValueJson(new JSONObject());
            json.put("value", value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //组装消息数据
        elem = new IMCustomElem();
        elem.setData(json.toString().getBytes());
        middleBean.addElement(elem);
        return middleBean;
    }

    @Override
    public void onDisplay() {
        //什么也不用做
    }



    @Override
    public CharSequence getShowTips() {
        return null;
    }
}

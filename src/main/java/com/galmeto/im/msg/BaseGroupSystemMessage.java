/*
 * Base for group system messages. Each one carries a group id and a user-data payload in an
 * IMGroupSystemElem. parseElem first reads the payload as JSON in the {"userAction", "value"}
 * shape and passes the inner value object to applyValue. If that fails, it retries the payload as
 * Base64-encoded UTF-8 JSON and treats the whole decoded object as the value. Unlike custom
 * messages, the action code is kept in a field of this object, not on middleBean.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.example.basebean.bean.Base64Utils;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.IMGroupSystemElemType;
import com.example.basebean.bean.im.messageelem.IMGroupSystemElem;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseGroupSystemMessage extends IMMessage<IMGroupSystemElem> implements TipsMessageAdapter {

    /**
     * Stays 0 on a received message until parseJson reads a code. The Base64 path never sets it.
     */
    private int userAction = 0;
    private String groupId;

    /**
     * json值
     */
    private String userDataJson;

    public BaseGroupSystemMessage(int action) {
        this.userAction = action;
    }

    public BaseGroupSystemMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    @Override
    protected final void parseElem(IMGroupSystemElem elem) {
        try {
            groupId = elem.getGroupId();
            byte[] message = elem.getUserData();
            userDataJson = new String(message);
            // Plain JSON is tried first. Any JSONException, including one raised inside parseJson,
            // falls through to the Base64 attempt below.
            JSONObject json = new JSONObject(userDataJson);
            parseJson(json);
        } catch (JSONException e) {
            // An empty payload skips the retry, so nothing is applied. Decoding uses UTF-8
            // explicitly, unlike the plain path, which uses the platform default.
            if (!TextUtils.isEmpty(userDataJson)) {
                //用base64编码过的
                try {

                    byte[] bytedata = Base64Utils.decode(userDataJson);
                    JSONObject json = new JSONObject(new String(bytedata, "UTF-8"));
                    // The decoded object goes straight to applyValue with no userAction or "value"
                    // unwrapping.
                    parseValue(json);

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public IMGroupSystemElemType getSubType() {
        return elem.getSubType();
    }

    public int getUserAction() {
        return userAction;
    }

    /**
     * 解析json，把json的值填入消息实体，如果需要，请覆盖此函数
     * @param json
     */
    public void parseJson(JSONObject json) {
        // optInt gives 0 when the key is missing.
        userAction = json.optInt("userAction");

        // An empty or missing "value" means applyValue is not called at all.
        String value = json.optString("value");
        if (!TextUtils.isEmpty(value)) {
            try {
                applyValue(new JSONObject(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseValue(JSONObject value) {
        applyValue(value);
    }

    protected abstract void applyValue(JSONObject value);

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        // Returns the middle bean as it is. Nothing from userAction or the value is packed into it
        // here.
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

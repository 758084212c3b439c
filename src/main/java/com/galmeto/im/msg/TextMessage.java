/*
 * Text message. The sending constructors store the text and a private or group flag on a new
 * IMTextElem. parseElem recomputes that flag from the content with isPrivateContent. When the
 * sender id is "admin", it also reads the text as JSON and fills liveOpenMsg or liveCloseMsg
 * according to its userAction.
 */
package com.galmeto.im.msg;

import android.text.TextUtils;

import com.example.basebean.bean.LiveCloseMsg;
import com.example.basebean.bean.LiveOpenMsg;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.example.basebean.bean.im.ImMessageType;
import com.example.basebean.bean.im.messageelem.IMTextElem;
import com.quararen.json.JsonUtil;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TextMessage extends IMMessage<IMTextElem> {

    private String text;
    private List<String> textTags;
    public LiveOpenMsg liveOpenMsg = null;//开播
    public LiveCloseMsg liveCloseMsg = null;//下播


    public TextMessage(BaseIMMiddleBean middleBean) {
        super(middleBean);
    }

    public TextMessage(String text) {
        // A single-argument message is treated as private.
        this(text, true);
    }

    /**
     * @param text
     * @param isPrivate true:私信，false:群组消息
     */
    public TextMessage(String text, boolean isPrivate) {
        this.text = text;

        middleBean.setImIsPrivateMessage(isPrivate);
        middleBean.setImMessageType(ImMessageType.Text);
        elem = new IMTextElem();
        elem.setText(text);
        middleBean.addElement(elem);
    }

    @Override
    protected void parseElem(IMTextElem elem) {
        if (elem != null) {
            text = elem.getText();
            // On receipt, the stored flag is replaced by the content check. For example, "hello"
            // marks the message private, and JSON matching a control shape does not.
            middleBean.setImIsPrivateMessage(isPrivateContent(text));
            try{
                // A getSenderId of null throws here, and the catch below swallows it.
                if(middleBean.getSenderId().equals("admin")){
                    JSONObject json = new JSONObject(text);
                    int userAction = json.getInt("userAction");
                    // 91001 fills liveOpenMsg and 91002 fills liveCloseMsg. Any other code leaves
                    // both null.
                    switch (userAction){
                        case 91001:
                            liveOpenMsg = JsonUtil.fromJson(text, LiveOpenMsg.class);
                            break;
                        case 91002:
                            liveCloseMsg = JsonUtil.fromJson(text, LiveCloseMsg.class);
                            break;
                    }
                }

            }catch (Exception e){
            }

        } else {
            text = "";
        }

    }

    @Override
    public String getConvShowContent() {
        return text;
    }


    public String getText() {
        return text;
    }

    /**
     * @return true:私信，false:群组消息
     */
    public boolean isPrivate() {
        return middleBean.getImIsPrivateMessage();
    }

    /**
     * 判断文本是否为普通文本：能按控制类消息的格式解析出字段则返回false，解析出异常则返回true
     * @param text
     */
    public static boolean isPrivateContent(String text) {


        // Each shape check needs a JSON object whose fields have exactly the cast types, or it
        // falls through. For example, {"uid":"7"} returns false, while {"uid":7} throws
        // ClassCastException and moves on.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(text).nextValue();
            String uid = (String) jsonObject.get("uid");
            return false;

        } catch (Exception e) {
        }

        // The second shape needs integer userAction and string userId, nickName and param. For
        // example, {"userAction":1,"userId":"a","nickName":"b","param":"c"} returns false.
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(text).nextValue();
            int codeV2 = (Integer) jsonObject.get("userAction");
            String account = (String) jsonObject.get("userId");
            String name = (String) jsonObject.get("nickName");
            String uid = (String) jsonObject.get("param");
            return false;

        } catch (Exception e) {

        }

        // Plain text like "hello" reaches this line, because nextValue returns a String, so the
        // cast fails and both checks fall through.
        return true;
    }

    @Override
    public BaseIMMiddleBean getMiddleBean() {
        return middleBean;
    }

    @Override
    public void onDisplay() {

    }

}

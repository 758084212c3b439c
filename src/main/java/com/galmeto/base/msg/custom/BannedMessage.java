/*
 * Carries a mute notice (userAction 4001) and renders it as text from the viewer's point of view.
 * parseData reads seven fields from the custom JSON, and packValueJson writes the same keys back,
 * so a round trip keeps them. Tips and conversation preview both go through getBannedStr, which
 * compares ids with the current user and checks the guild role.
 */
package com.galmeto.base.msg.custom;

import com.example.basebean.GuildInfoBean;
import com.example.basebean.UserInfoBean;
import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BannedMessage extends BaseCustomMessage {

    /**
     * Fields mirror the JSON keys one to one; keys missing on parse become "" for strings and 0
     * for ints through optString and optInt.
     */
    public String id;
    public int forbidden_uid;
    public String forbidden_nickname;
    public String handler_id;
    public String handler_id_nickname;
    public int handler_type;
    public int times;

    public BannedMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    /**
     * Fixes the type to 4001, the same code the parser switches on for this class.
     */
    public BannedMessage() {
        super(4001);

    }

    @Override
    protected void parseData(JSONObject customData) {
        id = customData.optString("id");
        forbidden_uid = customData.optInt("forbidden_uid");
        forbidden_nickname = customData.optString("forbidden_nickname");
        handler_id = customData.optString("handler_id");
        handler_id_nickname = customData.optString("handler_id_nickname");
        handler_type = customData.optInt("handler_type");
        times = customData.optInt("times");
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {
        customData.put("id", id)
                .put("forbidden_uid", forbidden_uid)
                .put("forbidden_nickname", forbidden_nickname)
                .put("handler_id", handler_id)
                .put("handler_id_nickname", handler_id_nickname)
                .put("handler_type", handler_type)
                .put("times", times);
        return customData;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getShowTips() {
        // Tip and conversation preview show identical text.
        return getConvShowContent();
    }


    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return getBannedStr(this);
    }

    /**
     * Static, so any BannedMessage can be formatted. Three cases are tried in order. First, the
     * viewer is the muted user. Second, the viewer is owner or admin and is also the handler.
     * Otherwise the neutral sentence is used. Example: with own id 100 and forbidden_uid 100, the
     * first branch wins whoever the handler is.
     */
    public static String getBannedStr(BannedMessage detail) {

        // forbidden_uid is an int while handler_id is a string, so the two checks compare the
        // current user id in different forms.
        if (detail.forbidden_uid == Integer.valueOf(UserInfoBean.Companion.getUserId()).intValue()) {
            return String.format("您已被%s禁言%s", GuildInfoBean.Companion.roleName(detail.handler_type), getBannedTime(detail.times));

        } else if ((GuildInfoBean.Companion.isOwner() || GuildInfoBean.Companion.isAdmin()) && String.valueOf(UserInfoBean.Companion.getUserId()).equals(detail.handler_id)) {
            // Reached only when the viewer is not the muted user, holds an owner or admin role,
            // and their id text equals handler_id.
            return String.format("%s已被您禁言%s", detail.forbidden_nickname, getBannedTime(detail.times));
        } else {
            return String.format("%s已被%s禁言%s", detail.forbidden_nickname, GuildInfoBean.Companion.roleName(detail.handler_type), getBannedTime(detail.times));
        }

    }

    /**
     * times is in seconds, both rounded up, and hours are shown only above one. For example, 7200 gives
     * "2小时", 5400 gives "2小时", 3600 gives hour 1 and so "60分钟", and 59 gives "1分钟".
     */
    private static String getBannedTime(int time) {

        // Integer ceiling of seconds over 3600. For example, 3601 gives ceil(1.0003) = 2 and so
        // "2小时". A value of 0 gives hour 0, then 0 minutes, so "0分钟".
        int hour = (int) Math.ceil(time / 3600.0);
        if (hour > 1) {
            return hour + "小时";
        } else {
            return (int) Math.ceil(time / 60.0) + "分钟";
        }

    }
}

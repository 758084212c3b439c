/*
 * Announces that a user joined the guild (type 62), with groupId, name and userId read from the
 * payload. The tip is a styled string in which the quoted name is coloured with a resource colour.
 * The preview is the plain sentence without quotes. Packing returns the given JSON without adding
 * these three fields.
 */
package com.galmeto.base.msg.custom;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.example.basebean.bean.im.BaseIMMiddleBean;
import com.galmeto.im.msg.BaseCustomMessage;
import com.quararen.ut.AppCache;
import com.quararen.ut.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildJoinMessage extends BaseCustomMessage {

    public String groupId;
    public String name;
    public int userId;

    public GuildJoinMessage(BaseIMMiddleBean baseIMMiddleBean) {
        super(baseIMMiddleBean);
    }

    public GuildJoinMessage() {
        super(62);

    }

    @Override
    protected void parseData(JSONObject customData) {

        groupId = customData.optString("groupId");
        name = customData.optString("name");
        userId = customData.optInt("userId");
    }

    /**
     * Static, so the colour is looked up once when the class initializes, which needs
     * AppCache.getContext() to be usable before the first GuildJoinMessage is touched.
     */
    private static int enterColor = ContextCompat.getColor(AppCache.getContext(), com.example.basebean.R.color.color_ff4444);
    @org.jetbrains.annotations.Nullable
    @Override
    public CharSequence getShowTips() {
        // 加入了公会的提示

        String showTip = String.format("\"%s\" 加入了公会", name);


        SpannableStringBuilder sb = new SpannableStringBuilder(showTip);

        // Offset 1 skips the opening quote, and end adds the name's length. For name "Ann", the
        // text is "\"Ann\" 加入了公会" and the span covers indices 1 to 4, exactly "Ann".
        int start = 1;
        int end = start + StrUtil.nullToEmpty(name).length();
        // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the span take the colour
        // too.
        sb.setSpan(new ForegroundColorSpan(enterColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        return sb;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public String getConvShowContent() {
        return String.format("%s加入了公会", name);
    }

    @Override
    protected JSONObject packValueJson(JSONObject customData) throws JSONException {
        return customData;
    }
}

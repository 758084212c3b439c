/*
 * Keeps the logged-in user in static fields derived from one LoginModel and persists that model as
 * JSON in the user preference file. init reloads it at start-up, updateLoginModel updates both the
 * fields and the file, and logout is its null case. The last login referer is stored in the same
 * file under its own key.
 */
package com.galmeto.base.helper;

import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.galmeto.base.constants.SPConstant;
import com.quararen.json.JsonUtil;
import com.quararen.ut.SpUtil;

/** The logged-in user, kept in preferences across launches. */
public class UserInfoManager {
    private static final String KEY_LOGIN = "loginModel";
    private static final String KEY_REFERER = "lastReferer";

    public static LoginModel loginModel;
    public static UserInfo userInfo;
    public static int userId;
    public static String userToken;
    public static String userName;

    /** Loads the stored login. */
    public static void init() {
        set(JsonUtil.fromJson(SpUtil.getInstance(SPConstant.User.spName).getString(KEY_LOGIN), LoginModel.class));
    }

    public static int getUserId() {
        return userId;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void updateLoginModel(LoginModel model) {
        set(model);
        // A null model writes null in place of JSON.
        SpUtil.getInstance(SPConstant.User.spName).putString(KEY_LOGIN, model == null ? null : JsonUtil.toJson(model));
    }

    public static void logout() {
        updateLoginModel(null);
    }

    /** How the user last logged in: "weixin", "qq" or "sy". */
    public static void setLastReferer(String referer) {
        SpUtil.getInstance(SPConstant.User.spName).putString(KEY_REFERER, referer);
    }

    public static String getLastReferer() {
        return SpUtil.getInstance(SPConstant.User.spName).getString(KEY_REFERER);
    }

    private static synchronized void set(LoginModel model) {
        loginModel = model;
        // Every derived field is set from the one model in a single synchronized step; with null,
        // userId is 0 and the rest are null.
        userInfo = model == null ? null : model.getUserinfo();
        userId = model == null ? 0 : model.getUid();
        userToken = model == null ? null : model.getToken();
        // Taken from userInfo, so a model without userinfo leaves userName null.
        userName = userInfo == null ? null : userInfo.nickname;
    }
}

package com.galmeto.base.env;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.example.basebean.bean.HostBean;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.RoomUserInfoBean;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.helper.UserStatusMonitor;

/**
 * Where the backend is and the app's fixed ids. The backend's address is a setting: the system
 * property "backend.url" (else the environment variable BACKEND_URL); the host config fetched from
 * HOST_CONFIG may then point the API and web pages elsewhere.
 */
public class EnvironmentConfig {
    /** URL of the host config, the first thing the app fetches. */
    public static String HOST_CONFIG;
    /** Base URL of the API that NetworkManager calls. */
    public static String API_HOST;
    /** Base URL of the app's web pages. */
    public static String WEB_HOST;

    public static String AD_APPID = "app";
    public static String AD_SPLASH = "splash";
    public static String AD_BANNER_LIVE_LIVE = "banner_live";
    public static String AD_BANNER_MESSAGE = "banner_message";
    public static String AD_BANNER_MINE = "banner_mine";
    public static String AD_BANNER_SEARCH = "banner_search";
    public static String AD_MESSAGE_MOMENT = "feed_moment";
    public static String AD_DRAW_VIDEO = "draw_video";
    /** The live SDK's licence: none is held here. */
    public static String TX_LICENCE = "";
    public static String TX_KEY = "";
    /** The customer-service SDK's key and group: none here, so it starts without a key. */
    public static String ZHICHI_APP_KEY = "";
    public static String ZHICHI_GROUP_ID = "";
    /** First main screen of this run: the web cache is warmed up once. */
    public static boolean isFirstOpen = true;
    public static boolean isUseGiftShell;
    /** The beauty filter started (it needs its licence). */
    public static boolean IS_BEAUTY_INIT;
    /** The privacy policy changed since the user agreed: the main screen asks again. */
    public static boolean privacyDialogShow;
    public static String privacysc_update_time = "0";
    /** Prop choices protected in rooms this run (UseItAgainDialog adds one per prop used). */
    public static List<RoomUserInfoBean.SafetyListBean> SAFETY_LIST = new ArrayList<>();

    public static void init(Context context) {
        String base = System.getProperty("backend.url", System.getenv("BACKEND_URL"));
        if (base == null) base = "http://127.0.0.1:8080";
        if (!base.endsWith("/")) base += "/";
        HOST_CONFIG = base + "config/host";
        API_HOST = base;
        WEB_HOST = base + "web/";
    }

    /** Points the API and web pages at the hosts the host config names. */
    public static synchronized void updateCahceConfig(HostBean.HostConfig config) {
        if (config == null) return;
        if (config.api != null && !config.api.isEmpty()) API_HOST = config.api;
        if (config.web != null && !config.web.isEmpty()) WEB_HOST = config.web;
    }

    public static void onLogin(LoginModel loginModel) {
        int previousUid = UserInfoManager.getUserId();
        UserInfoManager.updateLoginModel(loginModel);
        UserStatusMonitor.notifyLogin(previousUid, loginModel);
    }

    public static void onLogout(int reason) {
        UserInfoManager.logout();
        UserStatusMonitor.notifyLoginOut();
    }
}

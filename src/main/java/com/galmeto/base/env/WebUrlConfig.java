package com.galmeto.base.env;

/** The app's web pages, under EnvironmentConfig.WEB_HOST. */
public class WebUrlConfig {
    /** The recharge page. */
    public static String PAY_PAL = EnvironmentConfig.WEB_HOST + "pay.html";
    /** The points mall. */
    public static String WEB_MALL = EnvironmentConfig.WEB_HOST + "mall.html";
    /** The daily flower draw and the lucky-draw notice. */
    public static String FLOWER_DRAW = EnvironmentConfig.WEB_HOST + "flower_draw.html";
    public static String LUCKY_TOAST = EnvironmentConfig.WEB_HOST + "lucky_toast.html";

    public static String getPrivacyscCh() {
        return EnvironmentConfig.WEB_HOST + "privacy_ch.html";
    }

    public static String getPrivacyscHk() {
        return EnvironmentConfig.WEB_HOST + "privacy_hk.html";
    }

    public static String getLanprotocolscCh() {
        return EnvironmentConfig.WEB_HOST + "protocol_ch.html";
    }

    public static String getLanprotocolscHk() {
        return EnvironmentConfig.WEB_HOST + "protocol_hk.html";
    }
}

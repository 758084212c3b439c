package com.example.basebean;

/** Switches and flags the server sends at start, kept for the running process. */
public class ConstantCacha {
    /** Switch "isOpenLive": the live tab shows. */
    public static boolean showLiveTab;
    /** Switch "smallSearch": the search tab shows. */
    public static boolean showSearchTab;
    /** Switch "firstRechargeGuide": the first-charge offer is on. */
    public static boolean firstRechargeGuideSwitch;
    /** The user has recharged. */
    public static boolean isRecharge;
    /** Switch "spIsShowAdv": ads show. */
    public static boolean showAdvSwitch;
    public static boolean privacyPolicySwitch;
    public static boolean logAliyunSwitch;
    public static boolean needReconfirmProtocol;
    public static boolean switchs;
    public static boolean maotaiTune;
    public static int maotaiBuy;
    public static int socketSwitch;
    public static boolean isFake;
}

/*
 * Collects the integer codes carried in the userAction field of message JSON. Because this is an
 * annotation type, every member is implicitly a public static final int constant, and other code
 * reads the codes directly.
 */
package com.galmeto.im;

public @interface UserAction {

    int TYPE_NEW_MAIL = 60001;//小助手类型

    int FANGROUPUSER_BANNED_WORLD = 60002;//禁止发言

    int FANGROUPUSER_CAN_WORLD = 60003;//允许发言

    int TYPE_un_banned = 4000;//解禁提醒
    int TYPE_Banned = 4001;//禁用提醒

    int TYPE_ACCEPT_RedEnvelopes = 3000;//自己领取红包

    /**
     * The plain type codes range from 58 to 71, and the notice codes range from 3000 upward.
     * Adding a code means picking a value that no existing member uses.
     */
    int TYPE_AGREE = 59;
    int TYPE_GONGHUI = 58;

    int TYPE_REFUSE = 60;

    int TYPE_ACCEPT = 62;

    int TYPE_BROADCAST = 61;

    int TYPE_APPLY = 63;

    int TYPE_LEAVE = 64;

    int TYPE_RedEnvelopes = 65;//红包类型

    int TYPE_GIFT = 66;//礼物

    int TYPE_MOMENT = 67;

    int TYPE_FollowMomentMsg = 70;//关注动态通知
    int TYPE_InteractionMomentMsg = 71;//动态互动消息通知

}

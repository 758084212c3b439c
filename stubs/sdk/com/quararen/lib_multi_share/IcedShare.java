// Stand-in for the in-house social sign-in library over the WeChat and QQ SDKs, which cannot run here:
// the device's own account on the platform signs in at once (open id from the Android id).
package com.quararen.lib_multi_share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.quararen.lib_multi_share.platform.wx.AuthUserInfo;

public class IcedShare {
    private static PlatformType current;
    private static IPlatform platform;

    public static void login(Activity activity, PlatformType type, LoginListener listener) {
        current = type;
        platform = (a, data, requestCode, resultCode) -> { };
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = type.name().toLowerCase() + "_" + device;
        String name = type == PlatformType.QQ ? "QQ用户" : "微信用户";
        AuthUserInfo info = new AuthUserInfo(openId, type == PlatformType.WEIXIN ? "union_" + openId : null, name, "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(info));
    }

    public static PlatformType currentPlatformType() {
        return current;
    }

    public static IPlatform currentPlatform() {
        return platform;
    }
}

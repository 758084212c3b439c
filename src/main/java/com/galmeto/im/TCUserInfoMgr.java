/*
 * Thin access to user profiles through the IM service: updates the user's own nickname and avatar,
 * fetches another user's info by callback, and resolves image paths against a base URL.
 */
package com.galmeto.im;

import com.example.basebean.bean.UserinfoBean;
import com.im.libim.IMManagerUser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TCUserInfoMgr {

    private String className;

    private static TCUserInfoMgr INSTANCE = new TCUserInfoMgr();

    private TCUserInfoMgr() {
        className = getClass().getName();
    }

    public static TCUserInfoMgr getInstance() {
        return INSTANCE;
    }


    public void updateUserInfo(String nickName, String headPicUrl) {
        IMManagerUser.Companion.getImService().updateSelfProfile(nickName, headPicUrl);
    }


    /**
     * callback must be non-null, since it is invoked with whatever bean the service returns,
     * including null.
     */
    public static void fetchUserInfo(String userId, final Function1<UserinfoBean, Unit> callback) {
        IMManagerUser.Companion.getImService().getUserInfo(userId, new Function1<UserinfoBean, Unit>() {
            @Override
            public Unit invoke(UserinfoBean userInfoBean) {
                callback.invoke(userInfoBean);
                return null;
            }
        });

    }

    /**
     * imageUrl must be non-null. Strings starting with http are rewritten onto avatarBase. Strings
     * starting with "/" are appended to it, so base B and "/a.png" give "B/a.png". Anything else,
     * such as "a.png", is returned unchanged.
     */
    public static String resolveImageUrl(String imageUrl, String avatarBase) {
        if (imageUrl.startsWith("http")) {
            return avatarBase + "/" + imageUrl.split("")[1];
        } else {
            return imageUrl.startsWith("/") ? avatarBase + imageUrl : imageUrl;
        }
    }

}

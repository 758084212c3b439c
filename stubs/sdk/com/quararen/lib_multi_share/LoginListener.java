// Stand-in for the in-house social sign-in/share library: the sign-in result.
package com.quararen.lib_multi_share;

import com.quararen.lib_multi_share.platform.wx.AuthUserInfo;

public interface LoginListener {
    void onSuccess(AuthUserInfo info);

    void onError(String message);
}

// Stand-in for the in-house social sign-in/share library: the platforms it knows.
package com.quararen.lib_multi_share;

public enum PlatformType {
    QQ, WEIXIN, WEIXIN_CIRCLE, SINA
}

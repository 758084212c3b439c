/*
 * Acts as the process's application class through Tinker's loader, which starts QYApplicationLike,
 * named here by its full class name. It also forwards getAppId, getChanic and getWatchTime to that
 * class's companion for Java callers.
 */
package com.galmeto.base;

import com.galmeto.base.widget.QYApplicationLike;
import com.tencent.tinker.loader.app.TinkerApplication;

/** The manifest's application: Tinker hands its start to QYApplicationLike. */
public class BaseApplication extends TinkerApplication {

    public BaseApplication() {
        super(0, "com.galmeto.base.widget.QYApplicationLike");
    }

    public static int getAppId() {
        return QYApplicationLike.Companion.getAppId();
    }

    public static String getChanic() {
        return QYApplicationLike.Companion.getChanic();
    }

    public static int getWatchTime() {
        return QYApplicationLike.Companion.getWatchTime();
    }
}

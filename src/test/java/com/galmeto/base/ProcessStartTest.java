/*
 * Checks process start under Robolectric: the application is a BaseApplication cached in AppCache,
 * with app id 236, a host config URL and the skin manager ready. Work that finishes later is
 * awaited by polling, first for activity tracking and then for CrashHandler becoming the default
 * uncaught-exception handler.
 */
package com.galmeto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.utils.CrashHandler;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.helper.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import skin.support.SkinCompatManager;

/** The manifest's application starts QYApplicationLike, whose init sets up the app's services. */
@RunWith(RobolectricTestRunner.class)
public class ProcessStartTest {

    @Test
    public void applicationStartRunsInitAndItsBackgroundBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertSame(app, AppCache.getContext());
        assertEquals(236, BaseApplication.getAppId());
        assertTrue(EnvironmentConfig.HOST_CONFIG.endsWith("/config/host"));
        assertTrue(SkinCompatManager.getInstance() != null);

        // The background block starts tracking activities; an activity made before that is not tracked.
        Activity activity = null;
        // Activities are built every 10 ms until the tracker reports the newest one as current,
        // since any made before tracking starts are missed.
        for (int i = 0; i < 500 && (activity == null || ActivityManager.getInstance().currentActivity() != activity); i++) {
            Thread.sleep(10);
            activity = Robolectric.buildActivity(Activity.class).create().get();
        }
        assertSame(activity, ActivityManager.getInstance().currentActivity());
        // It ends by installing the crash handler, after the toast implementation.
        for (int i = 0; i < 500 && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); i++) {
            Thread.sleep(10);
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // With the toast implementation in place, a null message shows as an empty toast rather
        // than failing.
        ToastUtil.show(app, null);
        ShadowLooper.idleMainLooper();
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives a minimal BaseActivity subclass through the router and the base screen. Routing to
 * /login/login produces an intent for the login activity, and when that intent is reused for
 * Screen its extras reach both the injected field and the view model's bundle. A withShowLoading
 * request shows the loading dialog while subscribed and hides it after dispose. Routing to an
 * unknown path reports NOT_FOUND and starts nothing.
 */
package com.galmeto.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.ext.ExtKt;
import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.quararen.prouter.PRouter;
import com.quararen.prouter.PRouterCallBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The base screen and the router, as the app's screens use them. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    /**
     * BaseActivity needs a view-model type, and this one adds nothing to BaseViewModel.
     */
    public static class ScreenViewModel extends BaseViewModel {
        public ScreenViewModel(Application application, Bundle bundle) {
            super(application, bundle);
        }
    }

    public static class Screen extends BaseActivity<ScreenViewModel> {
        /**
         * ARouter.inject fills this from the intent's "loginSource" extra.
         */
        @Autowired
        public int loginSource;

        @Override
        protected int requestLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void setViewData(Bundle savedInstanceState) {
            // inject runs in setViewData, so the field is set once setup returns.
            ARouter.getInstance().inject(this);
            setTitle("登录");
        }

        @Override
        protected void observeLiveData() {
        }
    }

    @Test
    public void routedScreenGetsItsExtrasAndShowsLoadingWhileARequestRuns() {
        Screen from = Robolectric.buildActivity(Screen.class).setup().get();
        // PRouter builds and starts the intent, and Robolectric records it instead of launching
        // the login screen.
        PRouter.route(from, ARouter.getInstance().build("/login/login").withInt("loginSource", 1));
        Intent routed = shadowOf(from).getNextStartedActivity();
        assertEquals("com.galmeto.biz.login.LoginActivity", routed.getComponent().getClassName());

        // setClass keeps the routed extras but targets Screen, so they can be read on a screen the
        // test controls.
        Screen screen = Robolectric.buildActivity(Screen.class, routed.setClass(from, Screen.class)).setup().get();
        assertEquals(1, screen.loginSource);
        assertEquals(1, screen.viewModel.getBundle().getInt("loginSource"));
        assertTrue(screen.mRootView != null);

        // Observable.never keeps the request open, so the dialog can only close through dispose.
        Disposable request = ExtKt.withShowLoading(Observable.never(), screen.viewModel).subscribe();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.loadDialog.isShowing());
        request.dispose();
        shadowOf(Looper.getMainLooper()).idle();
        // Disposing the request is enough to hide the dialog.
        assertFalse(screen.loadDialog.isShowing());

        String[] error = new String[1];
        PRouter.route(screen, ARouter.getInstance().build("/no/such"), new PRouterCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(PRouterCallBack.TYPE type, String msg) {
                error[0] = type.name();
            }
        });
        // The callback receives the NOT_FOUND type for a path with no route.
        assertEquals("NOT_FOUND", error[0]);
        // No intent was started for the failed route.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

/*
 * Tests the login screens against a backend that is restarted for each test. Some tests edit its
 * data map before opening a screen, to set switches or a version. Screens are built directly and
 * given 100 ms of looper time so that requests made on opening can answer. Success is judged by
 * the class name of the next started activity and by the user id stored afterwards. Failure is
 * judged by the latest toast text.
 */
package com.talbevia.live.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.dialog.AgreePrivacyTipDialog;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.biz.login.LoginByPhoneActivity;
import com.galmeto.biz.login.LoginViewModel;
import com.quararen.prouter.PRouter;
import com.talbevia.live.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The login screens, opened as the splash opens them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Compared by name through AppRun.nextName, so the main screen is never built here.
     */
    private static final String MAIN = "com.talbevia.live.activity.main.MainActivity";
    /**
     * Changes to backend.data must be made before open(), because a screen reads the switches when
     * it starts.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
    }

    private static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        // setup() runs the lifecycle through resume, as a real start would.
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        AppRun.pass(100);
        return activity;
    }

    /**
     * setText fires the fields' text watchers just as typing does, so the login button's enabled
     * state updates.
     */
    private static void type(Activity a, String user, String password) {
        ((TextView) a.findViewById(R.id.etUserId)).setText(user);
        ((TextView) a.findViewById(R.id.etPassWord)).setText(password);
    }

    @Test
    public void passwordLoginChecksLengthAgreementAndPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        View button = login.findViewById(R.id.btn_login);
        // A 7-character password leaves the button off, and a 9-character one turns it on.
        type(login, "13800000001", "passwor");
        assertFalse(button.isEnabled());
        type(login, "13800000001", "wrongpass");
        assertTrue(button.isEnabled());

        // With the agreement box unticked, the first click shows the agreement prompt instead of
        // logging in. Confirming the prompt ticks the box.
        button.performClick();
        AppRun.pass(50);
        AgreePrivacyTipDialog agree = AppRun.dialog(login, AgreePrivacyTipDialog.class);
        assertNotNull(agree);
        AppRun.click(agree, R.id.tvTipConfirm);
        assertTrue(((CheckBox) login.findViewById(R.id.cbAgree)).isChecked());

        button.performClick();
        // A wrong password shows the error toast, and the button must be enabled again so the user
        // can retry.
        AppRun.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(button.isEnabled());

        // The account name "1001" with password1 logs in as user 1001, and the login screen then
        // finishes itself.
        type(login, "1001", "password1");
        button.performClick();
        assertEquals(MAIN, AppRun.nextName());
        assertEquals(1001, UserInfoManager.getUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void guestLoginShowsOnlyWithItsSwitch() throws Exception {
        // With touristlogin off, the guest entry is GONE right after opening. With it on, the
        // entry becomes visible only once the switch has been read, so the test waits for it.
        backend.data.getJSONObject("switches").put("touristlogin", false);
        assertEquals(View.GONE, open(LoginActivity.class).findViewById(R.id.ll_youke).getVisibility());

        backend.data.getJSONObject("switches").put("touristlogin", true);
        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cbAgree)).setChecked(true);
        View guest = login.findViewById(R.id.ll_youke);
        AppRun.until(() -> guest.getVisibility() == View.VISIBLE);
        guest.performClick();
        assertEquals(MAIN, AppRun.nextName());
        // A guest login creates a user whose nickname starts with a fixed prefix.
        assertTrue(UserInfoManager.getUserInfo().nickname.startsWith("游客"));
    }

    @Test
    public void weChatAndOneKeyLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // WeChat login completes here and creates a new user. Reopening the login screen then
        // marks WeChat as the method used last.
        login.findViewById(R.id.loginByWeixin).performClick();
        assertEquals(MAIN, AppRun.nextName());
        int weChatUser = UserInfoManager.getUserId();
        assertEquals(View.VISIBLE, open(LoginActivity.class).findViewById(R.id.tvWeixinLast).getVisibility());

        login = open(LoginActivity.class);
        // One-key login is driven through the view model with a key that carries a phone number.
        // It must map to the existing user 1002, while the WeChat user's id must be greater than
        // 1002.
        new ViewModelProvider(login).get(LoginViewModel.class).oneKeyLogin("236", "key", "phone:13800000002", 0);
        assertEquals(MAIN, AppRun.nextName());
        assertEquals(1002, UserInfoManager.getUserId());
        assertTrue(weChatUser > 1002);
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        // Raising the server's versionCode to 2 must make the login screen offer the update. The
        // wait polls the whole screen dump, dialogs included.
        backend.data.getJSONObject("version").put("versionCode", 2);
        LoginActivity login = open(LoginActivity.class);
        AppRun.until(() -> AppRun.show(login).contains("发现新版本 1.0"));
    }

    @Test
    public void tipPassedByTheCallerIsShown() throws Exception {
        // Routes by path from the phone-login screen to the password login, passing tipMessage as
        // an extra. The screen that opens must show that text.
        PRouter.route(open(LoginByPhoneActivity.class), ARouter.getInstance().build("/login/login").withString("tipMessage", "账号已在别处登录"));
        Activity login = AppRun.next();
        AppRun.until(() -> AppRun.show(login).contains("账号已在别处登录"));
    }

    @Test
    public void phoneLoginScreen() throws Exception {
        LoginByPhoneActivity phone = open(LoginByPhoneActivity.class);
        type(phone, "13800000002", "password1");
        phone.findViewById(R.id.btn_login).performClick();
        // This screen's toast puts a heading line before the error, joined by a newline, unlike
        // the single line on the password screen.
        AppRun.until(() -> "登录失败\n用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // For this number, password2 is the right password and password1 fails.
        type(phone, "13800000002", "password2");
        phone.findViewById(R.id.btn_login).performClick();
        assertEquals(MAIN, AppRun.nextName());
        assertEquals(1002, UserInfoManager.getUserId());
    }
}

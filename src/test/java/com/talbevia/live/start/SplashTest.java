/*
 * Tests the splash started from the launcher, with a backend restarted for each test and its data
 * edited before launch where a test needs to. Consent is read back from the "protocolConfig"
 * preferences. Routing is checked by the class name of the next started activity, and reading that
 * name consumes it. Several tests make one launch only to store consent, config and a login or
 * switch, then launch again, because the auto-login and ad paths are checked on the later launch.
 */
package com.talbevia.live.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.basebean.ConstantCacha;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.LoginActivity;
import com.galmeto.biz.login.ProtocolAgainTipDialog;
import com.galmeto.biz.login.ProtocolTipDialog;
import com.quararen.ut.SpUtil;
import com.talbevia.live.R;
import com.talbevia.live.activity.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Splash from the launcher: consent, host config and switches, auto-login and routing, the splash ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String MAIN = "com.talbevia.live.activity.main.MainActivity";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
    }

    private static boolean consentKept() {
        // Defaults to false, so consent that was declined and consent that was never asked both
        // read as not kept.
        return SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false);
    }

    @Test
    public void firstRunAsksConsentThenLoginSecondRunLogsInByItself() throws Exception {
        SplashActivity splash = AppRun.launch();
        ProtocolTipDialog consent = AppRun.dialog(splash, ProtocolTipDialog.class);
        assertNotNull(consent);
        AppRun.click(consent, R.id.tvTipConfirm);
        assertTrue(consentKept());
        LoginActivity login = (LoginActivity) AppRun.next();
        // By the time login opens, the splash has stored the server switches. With the default
        // backend data, the live tab, the search tab and the first-recharge guide are all on.
        assertTrue(ConstantCacha.showLiveTab && ConstantCacha.showSearchTab && ConstantCacha.firstRechargeGuideSwitch);

        ((TextView) login.findViewById(R.id.etUserId)).setText("13800000001");
        ((TextView) login.findViewById(R.id.etPassWord)).setText("password1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MAIN, AppRun.nextName());

        // Stored consent means no dialog. The stored login takes this launch straight to main as
        // user 1001.
        SplashActivity second = AppRun.launch();
        assertNull(AppRun.dialog(second, ProtocolTipDialog.class));
        assertEquals(MAIN, AppRun.nextName());
        assertEquals(1001, UserInfoManager.getUserId());
    }

    @Test
    public void declineTwiceClosesSplashAndAsksAgainNextTime() throws Exception {
        SplashActivity splash = AppRun.launch();
        // Cancelling the first dialog opens a second one. Cancelling that too finishes the splash
        // without storing consent, so the next launch asks again.
        AppRun.click(AppRun.dialog(splash, ProtocolTipDialog.class), R.id.tvTipCancel);
        ProtocolAgainTipDialog again = AppRun.dialog(splash, ProtocolAgainTipDialog.class);
        AppRun.click(again, R.id.tvTipCancel);
        assertTrue(splash.isFinishing());
        assertFalse(consentKept());
        assertNotNull(AppRun.dialog(AppRun.launch(), ProtocolTipDialog.class));
    }

    @Test
    public void declineThenAcceptGoesOn() throws Exception {
        SplashActivity splash = AppRun.launch();
        ProtocolTipDialog consent = AppRun.dialog(splash, ProtocolTipDialog.class);
        AppRun.click(consent, R.id.tvTipCancel);
        // Cancel followed by confirm on the second dialog still counts as consent, and it routes
        // to login because no user is stored.
        AppRun.click(AppRun.dialog(splash, ProtocolAgainTipDialog.class), R.id.tvTipConfirm);
        assertNull(AppRun.dialog(splash, ProtocolTipDialog.class));
        assertTrue(consentKept());
        assertEquals(LoginActivity.class.getName(), AppRun.nextName());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        AppRun.click(AppRun.dialog(AppRun.launch(), ProtocolTipDialog.class), R.id.tvTipConfirm);
        // Consumes the first launch's routing, so the later nextName sees only the second launch.
        AppRun.nextName();
        com.example.basebean.bean.LoginModel stale = new com.example.basebean.bean.LoginModel();
        stale.setUid(1001);
        stale.setToken("stale");
        // A real uid with an unknown token is stored as the login. The splash must treat the
        // session as expired and route to login.
        UserInfoManager.updateLoginModel(stale);
        AppRun.launch();
        assertEquals(LoginActivity.class.getName(), AppRun.nextName());
    }

    @Test
    public void skipBeforeTheAutoLoginAnswersStillGoesToMain() throws Exception {
        // Ads are on and a login is stored, so the second launch both shows the countdown and logs
        // in by itself.
        backend.data.getJSONObject("switches").put("spIsShowAdv", true);
        AppRun.click(AppRun.dialog(AppRun.launch(), ProtocolTipDialog.class), R.id.tvTipConfirm);
        LoginActivity login = (LoginActivity) AppRun.next();
        ((TextView) login.findViewById(R.id.etUserId)).setText("13800000001");
        ((TextView) login.findViewById(R.id.etPassWord)).setText("password1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MAIN, AppRun.nextName());
        // Skip is tapped immediately, with no looper time passed, before the auto-login can
        // answer. The splash must still end on main.
        AppRun.launch().findViewById(R.id.cdvTime).performClick();
        assertEquals(MAIN, AppRun.nextName());
    }

    /** Runs a first launch (which stores the ad switch and config), then launches again. */
    private SplashActivity secondLaunch(boolean adsOn) throws Exception {
        // The switch is set before the first launch, so it is stored by the time of the second
        // one.
        backend.data.getJSONObject("switches").put("spIsShowAdv", adsOn);
        AppRun.click(AppRun.dialog(AppRun.launch(), ProtocolTipDialog.class), R.id.tvTipConfirm);
        AppRun.nextName();
        return AppRun.launch();
    }

    @Test
    public void adsOnShowAdAndCountdownThenGoOn() throws Exception {
        // No login was stored, so once the ad ends the splash routes to login.
        SplashActivity splash = secondLaunch(true);
        TextView countdown = splash.findViewById(R.id.cdvTime);
        AppRun.until(() -> countdown.getVisibility() == View.VISIBLE);
        // The countdown starts at 5 and drops by one per second: after 3000 ms it reads 2.
        assertEquals("跳过 5", countdown.getText().toString());
        // The whole dump of the ad container is compared, so any extra visible text in it fails
        // this check.
        assertEquals("SplashActivity part: 广告 splash", AppRun.show(splash, splash.findViewById(R.id.flSplashAdContainer)));
        AppRun.pass(3000);
        assertEquals("跳过 2", countdown.getText().toString());
        assertEquals(LoginActivity.class.getName(), AppRun.nextName());
    }

    @Test
    public void skipWithTheAdRateKeepsTheAdOnThenGoesOn() throws Exception {
        // With rate 100, tapping skip does not leave at once. Nothing has started 3 s later, and
        // routing comes only after that.
        backend.data.getJSONObject("showAdConf").put("rate", 100);
        SplashActivity splash = secondLaunch(true);
        AppRun.until(() -> splash.findViewById(R.id.cdvTime).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.cdvTime).performClick();
        AppRun.pass(3000);
        // Reading the next started activity also consumes it. It is null here, so the nextName
        // below loses nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), AppRun.nextName());
    }

    @Test
    public void adsOffGoOnWithoutAd() throws Exception {
        SplashActivity splash = secondLaunch(false);
        assertEquals(LoginActivity.class.getName(), AppRun.nextName());
        assertEquals(View.GONE, splash.findViewById(R.id.cdvTime).getVisibility());
        // With ads off, the countdown stays hidden and nothing is added to the ad container.
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.flSplashAdContainer)).getChildCount());
    }
}

/*
 * Drives the user's "me" page under Robolectric inside a bare AppCompatActivity, against a backend
 * started for each test. It checks profile fields, the bind-phone tip, the dark-mode switch, entry
 * navigation, click statistics and a banner ad. open() prepares the app context, environment and
 * skin manager, logs the uid in with a new backend session, builds the host and calls show().
 * show() attaches a page and waits for the profile to arrive. waitFor polls while pumping the main
 * looper, so replies posted back from background work get handled, and tests edit backend.data
 * directly to change what the next load returns.
 */
package com.galmeto.moudule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.WebTransportModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.utils.DarkModeManager;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.ibanner.Banner;
import com.quararen.prouter.RouteTable;
import com.quararen.ut.AppCache;
import com.talbevia.live.start.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import server.Backend;
import skin.support.SkinCompatManager;

/** The "me" page in a host activity, for seeded users of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    /**
     * Set by open(); tests read and change its data map, which later page requests see, and read
     * the statistics counters it records.
     */
    private Backend backend;
    /**
     * The activity every page is added to; click() reads the intents it started through its
     * Robolectric shadow.
     */
    private AppCompatActivity host;
    /**
     * Kept so a test can pause and resume the host to drive the page's own lifecycle.
     */
    private ActivityController<AppCompatActivity> controller;

    /**
     * The context goes in before EnvironmentConfig.init, which reads it back through
     * AppCache.getContext(). The login, with a fresh session token for the uid, is handed over
     * before the activity and page exist, so the page's first load already runs as that user.
     */
    private View open(int uid) throws Exception {
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        SkinCompatManager.withoutActivity(RuntimeEnvironment.getApplication());
        LoginModel login = new LoginModel();
        login.setUid(uid);
        login.setToken(backend.newSession(uid));
        EnvironmentConfig.onLogin(login);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
        return show();
    }

    /**
     * Adds a new MeFragment on each call and leaves earlier ones attached. commitNow runs the
     * transaction at once, so requireView is valid right away, and a non-empty name and coin
     * together mark the profile load as done.
     */
    private View show() throws Exception {
        MeFragment page = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor(() -> text(page.requireView(), R.id.tvCoin).length() > 0 && text(page.requireView(), R.id.tvName).length() > 0);
        return page.requireView();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep, which gives background work time, each followed by idling
     * the main looper, which runs callbacks posted to it. If the condition still fails after about
     * five seconds, the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes and returns the oldest started intent not read yet, or null
     * when none is left, so a click that opens nothing yields null.
     */
    private Intent click(View page, int id) {
        page.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Reads the page count of the ViewPager that Banner holds as its first child; this breaks if
     * Banner's child order changes.
     */
    private static int pages(View page) {
        return ((ViewPager) ((Banner) page.findViewById(R.id.llBannerView)).getChildAt(0)).getAdapter().getCount();
    }

    @Test
    public void showsTheProfileOfAUserWithAPhone() throws Exception {
        View page = open(1001);
        assertEquals("Alice", text(page, R.id.tvName));
        assertEquals("hello", text(page, R.id.tvSign));
        assertEquals("2", text(page, R.id.tvFollowNumber));
        assertEquals("0", text(page, R.id.tvFansNumber));
        assertEquals("520", text(page, R.id.tvCoin));
        // With a phone bound, the bind tip stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.clTipBind).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivAvatarMask).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.addictionView).getVisibility());
        // Counted from the seeded data, with 0 when the key is absent, so the check holds whatever
        // the seed contains.
        int banners = backend.data.getJSONArray("banners") == null ? 0 : backend.data.getJSONArray("banners").size();
        waitFor(() -> pages(page) == banners);
        // On resume the page reloads and shows the banners once, not added to the old ones.
        backend.data.getJSONObject("coins").put("1001", 600);
        // computeIfAbsent gives add() an array even if the seed had none; with 3 seeded banners
        // the expected count becomes 4.
        backend.data.computeIfAbsent("banners", k -> new com.alibaba.fastjson.JSONArray());
        backend.data.getJSONArray("banners").add(new com.alibaba.fastjson.JSONObject());
        controller.pause().resume();
        // A coin value of 600 proves a reload happened; had the banners been appended, 3 seeded
        // ones would give 7 pages instead of 4.
        waitFor(() -> text(page, R.id.tvCoin).equals("600") && pages(page) == banners + 1);
        // performClick calls the listener even on a GONE view, so the hidden tip can still be
        // checked; the started intent must carry the class name mapped to the route.
        RouteTable.INSTANCE.getRoutes().put("/userCenter/bindPhone", "test.BindPhone");
        assertEquals("test.BindPhone", click(page, R.id.clTipBind).getComponent().getClassName());
    }

    @Test
    public void userWithoutPhoneIsAskedToBindOne() throws Exception {
        // uid 1002 has no phone, so the tip shows, the avatar mask hides and the tip uses a
        // different route.
        View page = open(1002);
        assertEquals("Bob", text(page, R.id.tvName));
        assertEquals("0", text(page, R.id.tvCoin));
        assertEquals(View.VISIBLE, page.findViewById(R.id.clTipBind).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ivAvatarMask).getVisibility());
        RouteTable.INSTANCE.getRoutes().put("/userCenter/bindPhoneNew", "test.BindPhoneNew");
        assertEquals("test.BindPhoneNew", click(page, R.id.clTipBind).getComponent().getClassName());
    }

    @Test
    public void darkModeIsKeptAcrossShows() throws Exception {
        View page = open(1001);
        CheckBox dark = page.findViewById(R.id.cbDark);
        // setChecked fires the change listener synchronously, so the label and skin switch without
        // waiting.
        dark.setChecked(true);
        assertEquals("正常模式", text(page, R.id.tvDarkMode));
        assertEquals("night", SkinCompatManager.getInstance().getCurSkinName());
        // A second page that starts checked shows the choice is kept outside the first page's
        // view.
        assertTrue(((CheckBox) show().findViewById(R.id.cbDark)).isChecked());
        // Unchecking the first page's box still resets the global skin name to empty and turns
        // DarkModeManager off, so a third page starts unchecked.
        dark.setChecked(false);
        assertEquals("黑夜模式", text(page, R.id.tvDarkMode));
        assertEquals("", SkinCompatManager.getInstance().getCurSkinName());
        assertFalse(DarkModeManager.isDarkMode());
        assertFalse(((CheckBox) show().findViewById(R.id.cbDark)).isChecked());
    }

    @Test
    public void entriesOpenTheirRoutesWithExtrasAndCountClicks() throws Exception {
        View page = open(1001);
        String[] paths = {"/userCenter/userHome", "/userCenter/FansFollow", "/userCenter/VipNobleActivity", "/main/RankListActivity"};
        // Maps each path to "test" plus the path with slashes turned into dots; for example,
        // "/main/RankListActivity" becomes "test.main.RankListActivity".
        for (String path : paths) RouteTable.INSTANCE.getRoutes().put(path, "test" + path.replace('/', '.'));
        // The defaults of 0 and -1 differ from the expected values, so a missing extra fails the
        // assert.
        assertEquals(1001, click(page, R.id.tvName).getIntExtra("uid", 0));
        assertEquals(1, click(page, R.id.llFollow).getIntExtra("type", -1));
        assertEquals(0, click(page, R.id.llFans).getIntExtra("type", -1));
        // The VIP entry carries type 5 and a pageVipLevel of 0.
        Intent vip = click(page, R.id.llAristocratic);
        assertEquals(5, vip.getIntExtra("type", 0));
        assertEquals(0, vip.getIntExtra("pageVipLevel", -1));
        assertEquals("test.main.RankListActivity", click(page, R.id.llPaiHang).getComponent().getClassName());
        WebTransportModel mall = (WebTransportModel) click(page, R.id.llShop).getSerializableExtra("web_transport_model");
        assertEquals("商城", mall.title);
        assertEquals(WebUrlConfig.WEB_MALL, mall.url);
        // The counters reach the backend asynchronously; each must be exactly 1, so a click
        // reported twice also fails.
        waitFor(() -> backend.data.getJSONObject("statistics") != null
                && backend.data.getJSONObject("statistics").getIntValue("2/jfsc") == 1
                && backend.data.getJSONObject("statistics").getIntValue("2/ptph") == 1);

        // The service icon fills CustomerserviceManager's user info, with the uid as a string at
        // index 0.
        page.findViewById(R.id.ivService).performClick();
        assertEquals("1001", CustomerserviceManager.getInstance().getUserInfo().get(0));
        assertEquals("官方客服", CustomerserviceManager.getInstance().getUserInfo().get(4));
        // The back icon must finish the host activity.
        page.findViewById(R.id.ivRetrn).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void bannerAdShowsWhenSwitchedOnAndClosesOnTap() throws Exception {
        // This switch is static and outlives the test, so the finally block turns it off again
        // whatever happens.
        ConstantCacha.showAdvSwitch = true;
        try {
            View page = open(1002);
            // The ad loads a second after the page starts.
            waitFor(() -> page.findViewById(R.id.vClose).getVisibility() == View.VISIBLE);
            // Compares the text AppRun.show returns for the second banner container against one
            // built from the host class name and the AD_BANNER_MINE slot.
            assertEquals("AppCompatActivity part: 广告 " + EnvironmentConfig.AD_BANNER_MINE + " <×>", AppRun.show(host, page.findViewById(R.id.bannerContainer2)));
            // Tapping close hides the whole rlAd block, not just the close button.
            page.findViewById(R.id.vClose).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.rlAd).getVisibility());
        } finally {
            ConstantCacha.showAdvSwitch = false;
        }
    }
}

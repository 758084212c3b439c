/*
 * Runs `MainActivity` end to end through the `AppRun` helpers and the backend from
 * `AppRun.backend()`. `setUp` turns the live and search tabs on, sets the first-charge gate on and
 * the user as not recharged, and logs in user 1001 with a session from that backend.
 * `open(recharged)` can first mark 1001 as recharged in the backend, then builds the activity and
 * waits until the app's `isRecharge` flag agrees. The tests cover tab selection, the live-tab
 * gate, rooms handed in by intent or broadcast, reloads on resume, EventBus-driven refresh,
 * one-time prompts, login-answer extras, the websocket and the emulator check.
 */
package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.LiveModel;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.dialog.WebViewDailog;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.biz.login.ProtocolTipDialog;
import com.galmeto.module.chat.conv.ConversationListFragment;
import com.quararen.ut.SpUtil;
import com.talbevia.live.R;
import com.talbevia.live.dialog.GuideMaotaiDialog;
import com.talbevia.live.dialog.InviteRoomDialog;
import com.talbevia.live.dialog.YouthModeDialog;
import com.talbevia.live.start.AppRun;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.Backend;
import websocket.jsocket.JWebSocketSocketManager;

/** The main screen: its tab pager, the first-charge gate, rooms handed in from outside, resume reloads, the live tab's refresh, prompts, the socket and the emulator check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
        ConstantCacha.showLiveTab = true;
        ConstantCacha.showSearchTab = true;
        ConstantCacha.firstRechargeGuideSwitch = true;
        ConstantCacha.isRecharge = false;
        LoginModel login = new LoginModel();
        login.setUid(1001);
        login.setToken(backend.newSession(1001));
        login.setUserinfo(new UserInfo());
        login.usersig = "sig";
        EnvironmentConfig.onLogin(login);
    }

    @After
    public void tearDown() {
        // Tests that destroy and reopen leave `controller` on the last activity; the `isDestroyed`
        // check skips one that has already been torn down, such as after the emulator logout.
        if (controller != null && !main.isDestroyed()) controller.pause().stop().destroy();
    }

    private void open(boolean recharged) throws Exception {
        // The mark is added before the activity is built, so the recharge check at startup already
        // sees it.
        if (recharged) backend.data.getJSONArray("recharged").add(1001);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pager = main.findViewById(R.id.mainPager);
        // 800 ms of simulated time lets startup requests run; the wait then holds until the app's
        // recharge flag matches the requested state.
        AppRun.pass(800);
        AppRun.until(() -> ConstantCacha.isRecharge == recharged);
    }

    private int selectedColor() {
        // The text color of the selected tab's label.
        return main.getResources().getColor(R.color.color_796DEF);
    }

    @Test
    public void startsOnMomentsAndEachTabSelectsItsPage() throws Exception {
        open(true);
        // The pager opens on page 1, and its label is drawn in the selected color.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selectedColor(), ((TextView) main.findViewById(R.id.tvActive)).getCurrentTextColor());
        main.findViewById(R.id.llMe).performClick();
        AppRun.pass(100);
        assertTrue(current() instanceof ConversationListFragment);
        assertEquals(selectedColor(), ((TextView) main.findViewById(R.id.tvMe)).getCurrentTextColor());
        main.findViewById(R.id.llSearch).performClick();
        AppRun.pass(100);
        assertEquals(4, pager.getCurrentItem());
        assertTrue(current() instanceof SearchFragment);
        main.findViewById(R.id.llVideo).performClick();
        AppRun.pass(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selectedColor(), ((TextView) main.findViewById(R.id.tvVideo)).getCurrentTextColor());
        // Selecting the video tab puts the previously selected label back in the unselected gray.
        assertEquals(main.getResources().getColor(R.color.color_ACACAC), ((TextView) main.findViewById(R.id.tvActive)).getCurrentTextColor());
    }

    @Test
    public void liveTabIsGatedUntilTheFirstCharge() throws Exception {
        open(false);
        main.findViewById(R.id.llHome).performClick();
        AppRun.pass(100);
        // An unrecharged user stays on page 1, and the first-charge offer opens instead; its go
        // button starts the viewer room.
        assertEquals(1, pager.getCurrentItem());
        FirstChargeDialog offer = AppRun.dialog(main, FirstChargeDialog.class);
        AppRun.click(offer, R.id.tvFirstChargeGo);
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", AppRun.nextName());

        // The first activity is destroyed before reopening, so `controller` and `main` point only
        // at the new one.
        controller.pause().stop().destroy();
        open(true);
        main.findViewById(R.id.llHome).performClick();
        AppRun.pass(100);
        // Once recharged, the same tap reaches the live page 2 with no offer.
        assertEquals(2, pager.getCurrentItem());
        assertNull(AppRun.dialog(main, FirstChargeDialog.class));
    }

    @Test
    public void entersTheRoomHandedInByIntentOrBroadcast() throws Exception {
        open(true);
        LiveModel room = new LiveModel();
        room.host.uid = "2001";
        room.avRoomId = "90001";
        ArrayList<LiveModel> list = new ArrayList<>();
        list.add(room);
        // A list under "liveModel" passed to a new intent opens the viewer room;
        // `peekNextStartedActivity` waits without taking the intent off the queue.
        controller.newIntent(new Intent().putParcelableArrayListExtra("liveModel", list));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", opened.getComponent().getClassName());

        // The broadcast with "undefined" starts nothing, so after the "2003" room (90003) opens,
        // the queue stays empty.
        main.sendBroadcast(new Intent("com.openlive").putExtra("liveId", "undefined"));
        main.sendBroadcast(new Intent("com.openlive").putExtra("liveId", "2003"));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("90003", ((LiveModel) opened.getParcelableExtra("liveModel")).avRoomId);
        AppRun.pass(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resumeReloadsUserInfoAndTheUnreadBadge() throws Exception {
        // Logging out of IM first makes the unread state start clean before the message from 2002
        // arrives.
        V2TIMManager.getInstance().logout();
        open(true);
        V2TIMMessage hello = new V2TIMMessage();
        hello.elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT;
        hello.text = "你好";
        V2TIMManager.getInstance().sendFrom("2002", hello, "1001", null, (code, desc) -> { });
        // The first seeded user is renamed; pausing and resuming must reload both the unread badge
        // and the logged-in user's info.
        backend.data.getJSONArray("users").getJSONObject(0).put("nickname", "Alice2");
        controller.pause().resume();
        AppRun.until(() -> main.findViewById(R.id.vUnReadMsg).getVisibility() == View.VISIBLE);
        AppRun.until(() -> "Alice2".equals(UserInfoManager.getUserInfo().nickname));
    }

    @Test
    public void liveTabSpinsUntilTheListReportsAndTheFooterFollowsTheGuild() throws Exception {
        open(true);
        main.findViewById(R.id.llHome).performClick();
        // The first tap switches to the live tab and turns its label into the refresh text.
        AppRun.until(() -> "刷新".equals(((TextView) main.findViewById(R.id.tvHome)).getText().toString()));
        main.findViewById(R.id.llHome).performClick();
        // A second tap on the already selected tab starts the rotate animation; it is checked
        // right after `post`, so the stop takes effect during the post itself.
        assertTrue(main.getRotateAnimator().isRunning());
        EventBus.getDefault().post(new MessageEvent("stopRotation"));
        assertFalse(main.getRotateAnimator().isRunning());

        assertFalse(main.getRoomFragment().getShowingGuild());
        // Assigning 1001 to a guild in the backend and posting "refreshGuild" makes the room
        // fragment reload and show the guild footer.
        backend.data.getJSONObject("main").getJSONObject("guilds").put("1001", 1);
        EventBus.getDefault().post(new MessageEvent("refreshGuild"));
        AppRun.until(() -> main.getRoomFragment().getShowingGuild());
    }

    @Test
    public void promptsShowOncePerDayAndAccount() throws Exception {
        // The stored youth-prompt time is set to a past day and the Maotai shown-flag is cleared,
        // so both prompts are due on the first open.
        SpUtil.getInstance("youth").putString("openTime", "2019-11-28");
        SpUtil.getInstance(SPConstant.MaoTai.spName).putString(SPConstant.MaoTai.KEY_HAS_SHOW, "");
        backend.data.getJSONObject("main").put("maotaiTune", true);
        open(true);
        AppRun.until(() -> AppRun.dialog(main, YouthModeDialog.class) != null);
        AppRun.until(() -> AppRun.dialog(main, GuideMaotaiDialog.class) != null);

        controller.pause().stop().destroy();
        open(true);
        // Five seconds of simulated time on the second open bring up neither prompt, because the
        // first showing was recorded.
        AppRun.pass(5000);
        assertNull(AppRun.dialog(main, YouthModeDialog.class));
        assertNull(AppRun.dialog(main, GuideMaotaiDialog.class));
    }

    @Test
    public void privacyUpdatePromptShowsUntilAcceptedForThisPolicy() throws Exception {
        FragmentActivity first = AppRun.startLoggedIn();
        AppRun.until(() -> AppRun.dialog(first, ProtocolTipDialog.class) != null);
        // Confirming records acceptance of the current policy, so the next logged-in start shows
        // no prompt.
        AppRun.click(AppRun.dialog(first, ProtocolTipDialog.class), R.id.tvTipConfirm);
        FragmentActivity again = AppRun.startLoggedIn();
        AppRun.pass(300);
        assertNull(AppRun.dialog(again, ProtocolTipDialog.class));

        // Changing the backend's policy switch time makes the prompt due again.
        backend.data.getJSONObject("switchTimes").put("privacyPolicy", "2026-12-16 09:00:00");
        FragmentActivity changed = AppRun.startLoggedIn();
        AppRun.until(() -> AppRun.dialog(changed, ProtocolTipDialog.class) != null);
    }

    @Test
    public void theLoginAnswerCarriesTheInviteTheLuckyDrawAndTheYouthRoute() throws Exception {
        // User 1001's login answer carries no invite, no lucky-draw page and no youth route.
        FragmentActivity alice = AppRun.startLoggedIn();
        AppRun.pass(300);
        assertNull(AppRun.dialog(alice, InviteRoomDialog.class));
        assertNull(AppRun.dialog(alice, WebViewDailog.class));
        assertFalse(youthRouteAsked());

        LoginModel bob = new LoginModel();
        bob.setUid(1002);
        bob.setToken(backend.newSession(1002));
        bob.setUserinfo(new UserInfo());
        // User 1002's answer brings the invite dialog, a web dialog loading `LUCKY_TOAST`, an
        // attempt to open the youth route, and the gift-shell flag.
        EnvironmentConfig.onLogin(bob);
        FragmentActivity main = AppRun.startLoggedIn();
        AppRun.until(() -> AppRun.dialog(main, InviteRoomDialog.class) != null);
        assertEquals(WebUrlConfig.LUCKY_TOAST, AppRun.dialog(main, WebViewDailog.class).requireArguments().getString("fragmentData"));
        assertTrue(youthRouteAsked());
        assertTrue(EnvironmentConfig.isUseGiftShell);
    }

    private static boolean youthRouteAsked() {
        // Only the attempt to navigate is visible: the router logs that it has no route for the
        // youth activity.
        return ShadowLog.getLogs().stream().anyMatch(log -> "no route for /Youth/YouthModeActivity".equals(log.msg));
    }

    @Test
    public void socketOpensWithTheLoginTokenAndTheServerAcknowledgesAnOrder() throws Exception {
        JWebSocketSocketManager socket = JWebSocketSocketManager.getInstance();
        // The socket manager is a singleton, so it is disconnected and the backend's received
        // frames are cleared first; this keeps earlier tests' frames out of the assertions.
        socket.disconnect();
        AppRun.until(() -> !socket.isConnected());
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        socket.setCallBack(new JWebSocketSocketManager.WebSocketCallBack() {
            public void onOpen() { }
            public void onMessage(String order, String message) { replies.add(message); }
            public void onError2(Exception ex) { }
            public void onReconnectFailed() { }
        });
        backend.socket.received.clear();
        try {
            open(true);
            AppRun.until(socket::isConnected);
            // The first frame the backend receives after connecting carries the login token.
            assertTrue(backend.socket.received.poll().startsWith("token "));
            socket.create();
            // The acknowledgement comes back through the callback queue; waiting up to 5 s covers
            // the backend's thread.
            assertEquals("success", replies.poll(5, TimeUnit.SECONDS));

            controller.pause().stop().destroy();
            socket.disconnect();
            AppRun.until(() -> !socket.isConnected());
            LoginModel stale = new LoginModel();
            stale.setUid(1001);
            stale.setToken("stale");
            stale.setUserinfo(new UserInfo());
            stale.usersig = "sig";
            // A login with a token the backend never issued makes the backend reject the socket
            // for uid 1001, and the client stays disconnected.
            EnvironmentConfig.onLogin(stale);
            open(true);
            AppRun.until(() -> backend.socket.received.stream().anyMatch(m -> m.startsWith("rejected ") && m.endsWith("uid=1001")));
            assertFalse(socket.isConnected());
        } finally {
            // The callback is cleared and the socket disconnected even on failure, so this
            // singleton state does not reach later tests.
            socket.setCallBack(null);
            socket.disconnect();
        }
    }

    @Test
    public void emulatorTipLogsOutAndClosesTheScreen() throws Exception {
        // A "generic" build fingerprint makes the activity treat the device as an emulator.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:15");
        open(true);
        AppRun.until(() -> AppRun.show(main).contains("检测到您正在使用模拟器"));
        // Confirms only the tip dialogs whose text mentions the emulator; confirming logs the user
        // out, opens the login screen and finishes the main screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonTipDialog && ((TextView) f.requireView().findViewById(R.id.tvTipContent)).getText().toString().contains("模拟器")) {
                f.requireView().findViewById(R.id.tvTipConfirm).performClick();
            }
        }
        assertEquals("com.galmeto.biz.login.LoginActivity", AppRun.nextName());
        assertEquals(0, UserInfoManager.getUserId());
        assertTrue(main.isFinishing());
    }

    private Object current() {
        // The page fragment at the pager's current position, read from its `CommonPagerAdapter`.
        return ((com.galmeto.base.CommonPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}

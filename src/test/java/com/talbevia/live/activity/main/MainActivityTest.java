package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.LiveModel;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.module.chat.conv.ConversationListFragment;
import com.talbevia.live.R;
import com.talbevia.live.start.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.Backend;

/** The main screen: its tab pager, the first-charge gate on the live tab, and rooms handed in from outside. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Backend backend = AppRun.backend();
        ConstantCacha.showLiveTab = true;
        ConstantCacha.showSearchTab = true;
        ConstantCacha.firstRechargeGuideSwitch = true;
        ConstantCacha.isRecharge = false;
        LoginModel login = new LoginModel();
        login.setUid(1001);
        login.setToken(backend.newSession(1001));
        login.setUserinfo(new UserInfo());
        EnvironmentConfig.onLogin(login);
    }

    private void open(boolean recharged) throws Exception {
        if (recharged) Backend.start().data.getJSONArray("recharged").add(1001);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        pager = main.findViewById(R.id.mainPager);
        AppRun.pass(800);
    }

    private int selectedColor() {
        return main.getResources().getColor(R.color.color_796DEF);
    }

    @Test
    public void startsOnMomentsAndEachTabSelectsItsPage() throws Exception {
        open(true);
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
        assertEquals(main.getResources().getColor(R.color.color_ACACAC), ((TextView) main.findViewById(R.id.tvActive)).getCurrentTextColor());
    }

    @Test
    public void liveTabIsGatedUntilTheFirstCharge() throws Exception {
        open(false);
        main.findViewById(R.id.llHome).performClick();
        AppRun.pass(100);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(AppRun.dialog(main, FirstChargeDialog.class));

        controller.pause().stop().destroy();
        open(true);
        main.findViewById(R.id.llHome).performClick();
        AppRun.pass(100);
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
        controller.newIntent(new Intent().putParcelableArrayListExtra("liveModel", list));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity", opened.getComponent().getClassName());

        main.sendBroadcast(new Intent("com.openlive").putExtra("liveId", "undefined"));
        main.sendBroadcast(new Intent("com.openlive").putExtra("liveId", "2003"));
        AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("90003", ((LiveModel) opened.getParcelableExtra("liveModel")).avRoomId);
        AppRun.pass(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Object current() {
        return ((com.galmeto.base.CommonPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }
}

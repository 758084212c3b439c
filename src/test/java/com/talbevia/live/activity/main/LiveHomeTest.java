/*
 * Drives the live home page, the search page and the viewer room under Robolectric against a
 * `Backend` started fresh for each test. `setUp` resets the global switches (first-charge gate on,
 * user not recharged, ads off) and builds a bare host activity that fragments are added to.
 * `await` idles the main looper while the backend answers on its own thread. Room opening is
 * observed through Robolectric's queue of started activities: `openedRoom` pops intents until one
 * targets the viewer room, and `noRoomOpened` drains the queue and rejects any such intent.
 */
package com.talbevia.live.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.LiveModel;
import com.example.basebean.bean.LoginModel;
import com.example.basebean.bean.UserInfo;
import com.galmeto.base.dialog.FirstChargeDialog;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity;
import com.quararen.ut.AppCache;
import com.talbevia.live.R;
import com.talbevia.live.activity.main.homepage.HomeFragment;
import com.talbevia.live.start.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LiveHomeTest {
    private Backend backend;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric's log output to stdout.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        // Each test starts with the first-charge gate on and the user not recharged; the recharged
        // test waits for the backend to flip `isRecharge`.
        ConstantCacha.firstRechargeGuideSwitch = true;
        ConstantCacha.isRecharge = false;
        ConstantCacha.showAdvSwitch = false;
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void login(int uid) {
        // The token comes from this backend's session table, and `onLogin` stores the login
        // globally for the fragments' requests.
        LoginModel login = new LoginModel();
        login.setUid(uid);
        login.setToken(backend.newSession(uid));
        UserInfo info = new UserInfo();
        info.uid = String.valueOf(uid);
        login.setUserinfo(info);
        EnvironmentConfig.onLogin(login);
    }

    /** Runs the main looper until the condition holds (the backend answers on another thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns without
        // idling; 500 rounds of 10 ms give about five seconds before the error.
        for (int i = 0; i < 500; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("timed out");
    }

    private <T extends Fragment> T show(T fragment) {
        // `commitNow` attaches synchronously, so the fragment's views can be found at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private View find(int id) {
        return host.findViewById(id);
    }

    private int rows(int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) find(id)).getAdapter();
        // Returns 0 while no adapter is set, so `await` can poll before the fragment has installed
        // one.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void tap(int list, int position) {
        RecyclerView rv = (RecyclerView) find(list);
        // Measuring with unspecified specs and laying out at 1000x5000 forces the list to bind
        // enough holders that the requested position exists before it is clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The room the app opened next, once the backend has let the viewer in. */
    private Intent openedRoom() throws InterruptedException {
        // A one-element array lets the lambda store its result; each poll pops one intent, so
        // intents for other activities are thrown away while waiting.
        Intent[] opened = new Intent[1];
        await(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && ViewerLiveRoomActivity.class.getName().equals(opened[0].getComponent().getClassName()));
        return opened[0];
    }

    /** No room opens: the tap went elsewhere (a user page or the first-charge offer). */
    private void noRoomOpened() throws InterruptedException {
        // A fixed 300 ms of real time lets the backend answer before the queue is drained, so this
        // negative check only covers what happens within that window.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(ViewerLiveRoomActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void liveHomeShowsEverySectionAndOpensRoomsFromThem() throws Exception {
        login(1001);
        show(new HomeFragment());
        // User 1001's seed gives 2 followed rooms, 3 hot rooms, and 1 each in the new and nearby
        // sections.
        await(() -> rows(R.id.rvFollow) == 2 && rows(R.id.rvHotTop) == 3 && rows(R.id.rvNew) == 1 && rows(R.id.rvNearby) == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, find(R.id.conFollow).getVisibility());
        await(() -> find(R.id.bannerView).getVisibility() == View.VISIBLE);

        tap(R.id.rvFollow, 1);
        noRoomOpened();
        // Follow item 1 opens no room, while item 0 opens one carrying source "gz", the 2-room
        // follow list and host 2001.
        tap(R.id.rvFollow, 0);
        Intent room = openedRoom();
        assertEquals("gz", room.getSerializableExtra("fromType"));
        assertEquals(2, ((List<?>) room.getSerializableExtra("ROOM_LIST")).size());
        assertEquals("2001", ((LiveModel) room.getParcelableExtra("liveModel")).host.uid);

        // For a user who has not recharged, hot item 0 opens no room and shows the first-charge
        // offer instead.
        tap(R.id.rvHotTop, 0);
        noRoomOpened();
        // A blank fragment is added only to reach the parent fragment manager, find the
        // `HomeFragment` there and read its child manager.
        Fragment offer = show(new Fragment()).getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getChildFragmentManager()
                .findFragmentByTag(FirstChargeDialog.class.getSimpleName());
        assertTrue(offer.isAdded());
        // Hot item 2 still opens a room with source "rm"; the room list handed over is the whole
        // hot list, and index 2 is the tapped room's host.
        tap(R.id.rvHotTop, 2);
        room = openedRoom();
        assertEquals("rm", room.getSerializableExtra("fromType"));
        assertEquals("Nora", ((LiveModel) ((List<?>) room.getSerializableExtra("ROOM_LIST")).get(2)).host.nickname);
    }

    @Test
    public void rechargedUserEntersTheTopRoomsAndRefreshReloads() throws Exception {
        login(1002);
        HomeFragment home = show(new HomeFragment());
        // User 1002 is recharged according to the backend, so the page waits for `isRecharge` to
        // turn true; the follow section is hidden and hot item 0 opens its room directly.
        await(() -> ConstantCacha.isRecharge && rows(R.id.rvHotTop) == 3);
        assertEquals(View.GONE, find(R.id.conFollow).getVisibility());
        tap(R.id.rvHotTop, 0);
        assertEquals("2001", ((LiveModel) openedRoom().getParcelableExtra("liveModel")).host.uid);

        // Giving 1002 one followed host and calling `refresh` should reload the follow section to
        // one row.
        backend.data.getJSONObject("follows").put("1002", new com.alibaba.fastjson.JSONArray(List.of(2004)));
        home.refresh();
        await(() -> rows(R.id.rvFollow) == 1);
    }

    @Test
    public void searchFollowsAResultAndShowsTheEmptyState() throws Exception {
        login(1001);
        show(new SearchFragment());
        // The search page starts with 3 results before any query is entered.
        await(() -> rows(R.id.search_recycler_view) == 3);
        EditText edit = (EditText) find(R.id.et_search_edit);
        edit.setText("co");
        // Once text is entered, the cancel button's label changes to the search text, and pressing
        // it runs a search (as with "zzz" below).
        assertEquals(host.getString(R.string.search_txt), text(R.id.tv_search_cancel));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(R.id.search_recycler_view) == 2);
        RecyclerView list = (RecyclerView) find(R.id.search_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        TextView coral = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvFollow);
        assertEquals(host.getString(R.string.search_follow), coral.getText().toString());
        coral.performClick();
        await(() -> {
            // The follow click rebinds the holder, so the list is laid out again inside each poll
            // before the label is read.
            list.layout(0, 0, 1000, 5000);
            return host.getString(R.string.search_followed).equals(
                    ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvFollow)).getText().toString());
        });
        assertTrue(backend.data.getJSONObject("follows").getJSONArray("1001").contains(2004));

        edit.setText("zzz");
        find(R.id.tv_search_cancel).performClick();
        // A query with no match shows the empty view and hides the list.
        await(() -> find(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // Clearing the box and pressing the button again brings back the full list of 3.
        find(R.id.ivClear).performClick();
        find(R.id.tv_search_cancel).performClick();
        await(() -> list.getVisibility() == View.VISIBLE && rows(R.id.search_recycler_view) == 3);
        tap(R.id.search_recycler_view, 1);
        noRoomOpened();
        tap(R.id.search_recycler_view, 2);
        Intent room = openedRoom();
        assertEquals("rm", room.getSerializableExtra("fromType"));
        assertEquals("2003", ((LiveModel) room.getParcelableExtra("liveModel")).host.uid);
    }

    @Test
    public void liveRoomShowsItsRoomAndSwitchesOnlyToALiveOne() throws Exception {
        login(1001);
        LiveModel nora = new LiveModel();
        nora.host.uid = "2003";
        nora.host.nickname = "Nora";
        nora.avRoomId = "90003";
        // The cast selects the Parcelable overload of `putExtra`, which matches the
        // `getParcelableExtra` reads elsewhere.
        Intent open = new Intent(host, ViewerLiveRoomActivity.class).putExtra("liveModel", (android.os.Parcelable) nora);
        ViewerLiveRoomActivity room = Robolectric.buildActivity(ViewerLiveRoomActivity.class, open).setup().get();
        assertEquals("Nora", ((TextView) room.findViewById(R.id.tvRoomAnchor)).getText().toString());
        // Two switch requests are sent; the room that ends up shown is 2004's anchor and room id.
        room.switchRoom("2002");
        room.switchRoom("2004");
        await(() -> ((TextView) room.findViewById(R.id.tvRoomAnchor)).getText().toString().equals("Coral"));
        assertTrue(((TextView) room.findViewById(R.id.tvRoomId)).getText().toString().contains("90004"));
    }

    @Test
    public void bannerAdsShowTheirSlotsWhenSwitchedOnAndClose() throws Exception {
        ConstantCacha.showAdvSwitch = true;
        login(1001);
        show(new SearchFragment());
        bannerShowsAndCloses(EnvironmentConfig.AD_BANNER_SEARCH);
        // A new host activity is used so that `find` does not return the search page's banner
        // views.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        show(new HomeFragment());
        bannerShowsAndCloses(EnvironmentConfig.AD_BANNER_LIVE_LIVE);
    }

    private void bannerShowsAndCloses(String slot) throws Exception {
        await(() -> {
            // Each poll advances simulated time by 100 ms so that delayed banner work can fire
            // before `vClose` is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return find(R.id.vClose).getVisibility() == View.VISIBLE;
        });
        // `AppRun.show` renders the container as text; the expected string names the ad slot
        // passed in.
        assertEquals("AppCompatActivity part: 广告 " + slot + " <×>", AppRun.show(host, find(R.id.bannerContainer)));
        find(R.id.vClose).performClick();
        assertEquals(View.GONE, find(R.id.rlAd).getVisibility());
    }
}

/*
 * Runs the moment list fragment in hot, new and follow modes against a backend started before each
 * test. The screen is 4000 dp tall, which lets many rows bind without scrolling; two tests switch
 * to 640 dp to push rows off screen. setUp prepares the context and environment, turns the ad and
 * first-charge switches off, logs in uid 1001 and builds the host, and tearDown destroys it.
 * open() adds a list and waits out its first refresh, all() pages to a given row count, and row()
 * binds a row found by author id. waitFor and settle are package-visible so MomentFragmentTest can
 * share them.
 */
package com.quararen.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.MomentModel;
import com.example.basebean.bean.event.MessageEvent;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.widget.CommonEmptyView;
import com.hapi.player.video.list.LifeCircleListVideoPlayer;
import com.quararen.moment.dynamic.DynamicAdapter;
import com.quararen.moment.dynamic.page.MomentListFragment;
import com.quararen.ut.AppCache;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/** The moment lists on the seeded moments: 24 (one under review, Alice's), Alice follows 15, Bob none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MomentListTest {
    /**
     * Started fresh in setUp; tests read and change its data map, which later requests see.
     */
    private Backend backend;
    private AppCompatActivity host;
    /**
     * Kept so tests can pause and resume the host, and so tearDown can destroy it.
     */
    private org.robolectric.android.controller.ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        // These switches are statics that persist between tests in one JVM, so they start off here
        // and are turned off again in tearDown; a test that needs one sets it before opening a
        // list.
        ConstantCacha.showAdvSwitch = false;
        ConstantCacha.firstRechargeGuideSwitch = false;
        login(1001);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = controller.get();
    }

    @After
    public void tearDown() {
        // Destroying the host takes its fragments down with it before the next test builds a new
        // host.
        controller.destroy();
        ConstantCacha.showAdvSwitch = false;
        ConstantCacha.firstRechargeGuideSwitch = false;
    }

    /**
     * Only swaps the static session: lists opened afterwards load as the new user, while lists
     * already open keep what they loaded.
     */
    private void login(int uid) {
        UserInfoManager.userId = uid;
        UserInfoManager.userToken = backend.newSession(uid);
    }

    /**
     * Up to 300 rounds of a 10 ms sleep plus a main-looper idle, about three seconds. Unlike
     * MeFragmentTest's version it never asserts, so callers check the outcome themselves; the last
     * idle runs work posted after the condition turned true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a call that must change nothing come back. */
    static void settle() throws InterruptedException {
        // A fixed 30 rounds, about 300 ms, used where the expected outcome is that nothing
        // changes, so there is no condition to wait on.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits only for the first refresh to end; a list still refreshing after the timeout is
     * returned anyway.
     */
    private MomentListFragment open(String type) throws InterruptedException {
        MomentListFragment list = MomentListFragment.Companion.newInstance(type);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> !list.getRefreshHelper().isRefreshing());
        return list;
    }

    /** Scrolls to the end until the list holds [size] rows. */
    private static List<MomentModel> all(MomentListFragment list, int size) throws InterruptedException {
        // data is the adapter's live list, so each poll scrolls to its current last row to trigger
        // the next page until the size matches; settle then lets any surplus page arrive, so a
        // later size check would catch it.
        List<MomentModel> data = adapter(list).getData();
        waitFor(() -> {
            list.getRecyclerView().scrollToPosition(data.size() - 1);
            return data.size() == size;
        });
        settle();
        return data;
    }

    private static DynamicAdapter adapter(MomentListFragment list) {
        return (DynamicAdapter) list.getRecyclerView().getAdapter();
    }

    /**
     * Scrolls to the first row with this authid and waits for its holder to bind; returns null
     * when no row has that authid, which the deletion checks rely on.
     */
    private static View row(MomentListFragment list, String authid) throws InterruptedException {
        List<MomentModel> data = adapter(list).getData();
        for (int i = 0; i < data.size(); i++) {
            if (authid.equals(data.get(i).authid)) {
                list.getRecyclerView().scrollToPosition(i);
                int at = i;
                waitFor(() -> list.getRecyclerView().findViewHolderForAdapterPosition(at) != null);
                return list.getRecyclerView().findViewHolderForAdapterPosition(at).itemView;
            }
        }
        return null;
    }

    @Test
    public void hotListPagesByLastIdAndShowsEachKindOfRow() throws Exception {
        MomentListFragment list = open(MomentListFragment.TYPE_HOT);
        List<MomentModel> data = all(list, 24);
        // Loading past the last page must add nothing, so the count stays at 24.
        list.getRefreshHelper().loadMore();
        settle();
        assertEquals(24, data.size());
        // heat_num is a numeric string; rows must be in non-increasing heat order.
        for (int i = 1; i < data.size(); i++) {
            assertTrue(Integer.parseInt(data.get(i - 1).heat_num) >= Integer.parseInt(data.get(i).heat_num));
        }

        // Rows are picked by authid: "1" shows the review label, "2" a four-item image grid, "3" a
        // video with the live badge and no follow button, and "4" the follow button.
        TextView review = row(list, "1").findViewById(R.id.tvReViewing);
        assertEquals(View.VISIBLE, review.getVisibility());
        assertEquals("审核中", review.getText().toString());
        RecyclerView grid = row(list, "2").findViewById(R.id.recyclerView);
        assertEquals(4, grid.getAdapter().getItemCount());
        View video = row(list, "3");
        assertTrue(((LifeCircleListVideoPlayer) video.findViewById(R.id.mVideoPlayer)).getUri().toString().endsWith("media/v1.mp4"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.llLiving).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.follow_webp).getVisibility());
        assertEquals(View.VISIBLE, row(list, "4").findViewById(R.id.follow_webp).getVisibility());
        assertEquals(View.GONE, row(list, "2").findViewById(R.id.follow_webp).getVisibility());
    }

    @Test
    public void followListsHoldTheFollowedAuthorsOrShowTheEmptyView() throws Exception {
        MomentListFragment alice = open(MomentListFragment.TYPE_FOLLOW);
        // uid 1001's follow list holds 15 rows, all by uid 2001 or 2002.
        for (MomentModel m : all(alice, 15)) assertTrue(m.uid.equals("2001") || m.uid.equals("2002"));

        // uid 1002 follows nobody, so the list is empty and the empty view shows.
        login(1002);
        MomentListFragment bob = open(MomentListFragment.TYPE_FOLLOW);
        assertEquals(0, adapter(bob).getData().size());
        CommonEmptyView empty = bob.getView().findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void rowActionsLikeFollowAndDeleteOnlyOwnMoments() throws Exception {
        MomentListFragment list = open(MomentListFragment.TYPE_NEW);
        all(list, 24);
        View video = row(list, "3");
        TextView like = video.findViewById(R.id.tvLike);
        like.performClick();
        // The like is answered asynchronously; the row is looked up again so the count comes from
        // a fresh bind.
        waitFor(like::isSelected);
        assertEquals("3", ((TextView) row(list, "3").findViewById(R.id.tvLike)).getText().toString());

        // Index 3 is taken as row "4" in the new list; after the follow, its animation must be
        // playing.
        row(list, "4").findViewById(R.id.follow_webp).performClick();
        waitFor(() -> adapter(list).getData().get(3).isfollow);
        assertTrue(((com.galmeto.base.widget.SimpleWebpView) row(list, "4").findViewById(R.id.follow_webp)).isPlaying());

        // The more menu on "3" must leave that row in place, while on "2" it deletes the moment,
        // shrinking 24 rows to 23 and removing it from the backend data as well.
        row(list, "3").findViewById(R.id.flMore).performClick();
        settle();
        assertNotNull(row(list, "3"));
        row(list, "2").findViewById(R.id.flMore).performClick();
        waitFor(() -> adapter(list).getData().size() == 23);
        assertNull(row(list, "2"));
        backend.data.getJSONArray("moments").forEach(m -> assertFalse("2".equals(((com.alibaba.fastjson.JSONObject) m).getString("authid"))));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFollowAnsweredAfterItsRowLeftTheScreenTakesWithoutAnError() throws Exception {
        MomentListFragment list = open(MomentListFragment.TYPE_NEW);
        // On a 640 dp screen, scrolling 5000 px right after the tap moves row "4" off screen
        // before the reply lands. The reply must still mark it followed and show no toast, and the
        // row must hide its follow button once bound again.
        row(list, "4").findViewById(R.id.follow_webp).performClick();
        list.getRecyclerView().scrollBy(0, 5000);
        waitFor(() -> adapter(list).getData().get(3).isfollow);
        settle();
        // The toast text is the failure message, so a failing run shows what was toasted.
        assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());
        assertEquals(View.GONE, row(list, "4").findViewById(R.id.follow_webp).getVisibility());
    }

    @Test
    public void feedAdsTakeOneFifthRowEachAndGoWithTheirDislike() throws Exception {
        // With ads on, 24 moments plus 3 ads give 27 rows.
        ConstantCacha.showAdvSwitch = true;
        MomentListFragment list = open(MomentListFragment.TYPE_HOT);
        List<MomentModel> data = all(list, 27);
        java.util.Set<Object> ads = new java.util.HashSet<>();
        // Ads sit at rows 1, 6 and 11, one every fifth row after the first; HashSet.add returns
        // false on a repeat, so two rows sharing one ad view also fail.
        for (int i = 0; i < data.size(); i++) assertEquals(i == 1 || i == 6 || i == 11, data.get(i).getAdView() != null && ads.add(data.get(i).getAdView()));
        list.getRecyclerView().scrollToPosition(6);
        waitFor(() -> list.getRecyclerView().findViewHolderForAdapterPosition(6) != null);
        // The bound ad view at row 6 is kept, and its child at index 1 is clicked as its dislike
        // control.
        Object disliked = data.get(6).getAdView();
        ((android.view.ViewGroup) disliked).getChildAt(1).performClick();
        // The main looper clock jumps 11 seconds while the host is paused, so any delayed work
        // inside that span runs before resume.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        controller.resume();
        settle();
        // The disliked ad is gone, so 27 rows become 26 and the ad at row 11 moves up to 10;
        // ads.remove returns true only for the two remaining ads, and only at rows 1 and 10.
        assertEquals(26, data.size());
        ads.remove(disliked);
        for (int i = 0; i < data.size(); i++) assertEquals(i == 1 || i == 10, ads.remove(data.get(i).getAdView()));
    }

    @Test
    public void firstChargeGateStopsPagingPastTheFirstPageAndItsOfferTellsAFailedRoomList() throws Exception {
        // With the gate on and no recharge yet, the list must stop at its first page of 10 rows
        // and show the first-charge dialog.
        ConstantCacha.firstRechargeGuideSwitch = true;
        ConstantCacha.isRecharge = false;
        MomentListFragment list = open(MomentListFragment.TYPE_HOT);
        settle();
        assertEquals(10, adapter(list).getData().size());
        assertTrue(list.firstChargeDialog.isAdded());
        backend.data.remove("rooms"); // the room list now fails
        // Tapping the offer's button while the room list fails must still show a toast with text.
        list.firstChargeDialog.requireView().findViewById(R.id.tvFirstChargeGo).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openRechargeEventOpensThePayPage() throws Exception {
        open(MomentListFragment.TYPE_HOT);
        // The event goes through the default EventBus; the list must answer by starting a
        // WebActivity.
        EventBus.getDefault().post(new MessageEvent("OPEN_RECHARGE", "2001"));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertTrue(web.toString(), web.getComponent().getClassName().endsWith("WebActivity"));
        // The model is read from whichever key the extras yield first, which presumes it is the
        // only extra; its url must be PAY_PAL.
        assertEquals(WebUrlConfig.PAY_PAL, ((com.example.basebean.bean.WebTransportModel) web.getSerializableExtra(web.getExtras().keySet().iterator().next())).url);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theVideoOnScreenPlaysMutedAndStopsWhenScrolledAway() throws Exception {
        // On 640 dp, smooth scrolling plus two seconds of looper time lets the scroll finish and
        // autoplay start on row 2.
        RecyclerView rows = open(MomentListFragment.TYPE_NEW).getRecyclerView();
        rows.smoothScrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LifeCircleListVideoPlayer player = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.mVideoPlayer);
        assertTrue(player.isPlaying());
        // Playing at volume 0 means the autoplay is muted.
        assertEquals(0f, player.getVolume(), 0f);
        // Scrolling 3000 px moves the video off screen, after which it must stop.
        rows.smoothScrollBy(0, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(player.isPlaying());
    }
}

/*
 * Runs the short-video fragment under Robolectric against a `Backend` that each test starts fresh,
 * logged in as user 1001. Each test mounts the fragment in a bare activity and polls until two
 * things hold: the backend's answers, which arrive on another thread, have filled the adapter, and
 * the one `LifecycleVideoView` has been attached to a page. Helpers then locate pages, the player
 * and backend records, and send synthetic taps and comment dialogs. The assertions check both what
 * the screen shows and what the backend's JSON now holds.
 */
package com.quararen.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.basebean.ConstantCacha;
import com.example.basebean.bean.MomentVideo;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.hapi.player.cache.HttpProxyCacheManager;
import com.hapi.player.video.LifecycleVideoView;
import com.quararen.moment.dynamic.page.MomentVideoFragment;
import com.quararen.ut.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Backend;

/** The short-video tab on the seeded videos: pages of 3 (v1, v2 Coco; v3 Alice's own; ... v7), logged in as Alice. */
@RunWith(RobolectricTestRunner.class)
public class MomentVideoTest {
    /**
     * A new instance per test; its `data` JSON is both the seed the fragment reads and the place
     * where writes are checked afterwards.
     */
    private Backend backend;
    private MomentVideoFragment tab;
    private RecyclerView pager;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        // `ConstantCacha` and `UserInfoManager` are static, so they are reset before every test;
        // with ads off the list holds only videos until a test turns ads back on.
        ConstantCacha.showAdvSwitch = false;
        UserInfoManager.userId = 1001;
        UserInfoManager.userToken = backend.newSession(1001);
    }

    /**
     * Polls at most 300 rounds: each sleeps 10 ms of real time so the backend thread can answer,
     * then advances the paused main looper by 20 ms so posted work and animations run. It returns
     * quietly on timeout and leaves the next assertion to fail; the final idle drains anything
     * queued after the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<MomentVideo> data() {
        // The adapter's live list, which grows as later pages are appended.
        return tab.getMCommonVideoAdapter().getData();
    }

    private void open() throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab = new MomentVideoFragment();
        // `commitNow` attaches the fragment synchronously, so `requireView` works on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        pager = tab.requireView().findViewById(R.id.rvVideoList);
        // Waits for both the first page of data and the player; tests read `player()` right after
        // and would get null if only the data had arrived.
        waitFor(() -> !data().isEmpty() && player() != null);
    }

    private View page(int position) throws InterruptedException {
        // `scrollToPosition` takes effect only on the next layout pass, so the wait below lets the
        // looper lay out and lets the fragment move the shared player into the new page.
        pager.scrollToPosition(position);
        waitFor(() -> pager.findViewHolderForAdapterPosition(position) != null
                && player().getParent() == pager.findViewHolderForAdapterPosition(position).itemView);
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    private LifecycleVideoView player() {
        // Looks only at the first child of each visible page item, where the player sits; returns
        // null before any page holds it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
            if (child instanceof LifecycleVideoView) return (LifecycleVideoView) child;
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private JSONObject video(String id) {
        // Linear search of the backend's `videos` array by `id`; returns null if the id is absent.
        for (Object o : backend.data.getJSONArray("videos")) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    private static void tap(View page, long t) {
        // DOWN then UP 30 ms apart at the same point reads as one short tap; two such taps 100 ms
        // apart, as in the pause test, read as a double tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void comment(View page, String content) throws InterruptedException {
        page.findViewById(R.id.ivComment).performClick();
        // Relies on the comment dialog being the latest dialog and on its EditText being the first
        // child of the custom view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(content);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A toast from an earlier call still counts here, so on a second call this wait ends at
        // once; callers wait on the screen instead.
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void selectingAPagePlaysItsVideoAndPagingLoadsMore() throws Exception {
        open();
        LifecycleVideoView player = player();
        assertFalse(player.isPlaying());
        // The player does not start by itself; `onSelectsStartPlayCheck` is the tab-selected hook
        // that starts it.
        tab.onSelectsStartPlayCheck();
        assertTrue(player.isPlaying());
        View second = page(1);
        assertSame(second, player.getParent());
        assertTrue(player.isPlaying());
        assertTrue(player.getUri().toString().endsWith("media/v2.mp4"));
        // While page 1 (v2) plays, the next video's path is already queued for preloading in the
        // proxy cache.
        assertTrue(HttpProxyCacheManager.getInstance().preloads.containsKey("/media/v3.mp4"));
        tab.onSelectsStopPlay();
        assertFalse(player.isPlaying());
        // One full pager height from page 1 lands on page 2; reaching it appends the second page
        // of 3, so there are 6 items.
        pager.smoothScrollBy(0, pager.getHeight());
        waitFor(() -> data().size() == 6 && player().getParent() != second);
        assertEquals("v4", data().get(3).id);
        // `player` is the same shared view that `player()` finds, now moved on to v3.
        assertTrue(player.getUri().toString().endsWith("media/v3.mp4"));
    }

    @Test
    public void theTabShowsItsPagesAgainWhenItsViewComesBack() throws Exception {
        open();
        // Detaching and attaching destroys and rebuilds the view, so the old `pager` reference is
        // stale and is looked up again.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        pager = tab.requireView().findViewById(R.id.rvVideoList);
        View second = page(1);
        assertSame(second, player().getParent());
        assertTrue(player().getUri().toString().endsWith("media/v2.mp4"));
    }

    @Test
    public void tapPausesAndResumesAndDoubleTapLikes() throws Exception {
        open();
        View first = page(0);
        tab.onSelectsStartPlayCheck();
        tap(first, SystemClock.uptimeMillis());
        // A single tap pauses and shows `ivVideoPlay`; a second tap resumes and hides it.
        waitFor(() -> !player().isPlaying());
        assertTrue(player().isPaused());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivVideoPlay).getVisibility());
        tap(first, SystemClock.uptimeMillis());
        waitFor(() -> player().isPlaying());
        assertEquals(View.GONE, first.findViewById(R.id.ivVideoPlay).getVisibility());
        long now = SystemClock.uptimeMillis();
        // Both taps share one time base 100 ms apart, so they form a double tap and not two pause
        // toggles: v1's like count goes from 3 to 4 and playback keeps running.
        tap(first, now);
        tap(first, now + 100);
        waitFor(() -> first.findViewById(R.id.ivLike).isSelected());
        assertEquals("4", text(first, R.id.tvLike));
        waitFor(() -> first.findViewById(R.id.tvLikeAnimation).getVisibility() == View.VISIBLE);
        assertEquals("+10金币", text(first, R.id.tvLikeAnimation));
        assertTrue(player().isPlaying());
    }

    @Test
    public void coverActionsGoToTheBackend() throws Exception {
        open();
        View first = page(0);
        first.findViewById(R.id.ivFollow).performClick();
        waitFor(() -> first.findViewById(R.id.ivFollow).getVisibility() == View.GONE);
        assertTrue(backend.data.getJSONObject("follows").getJSONArray("1001").contains(2001));
        // Following from v1 marks the other list items by the same author as followed too, not
        // just the tapped page.
        assertTrue("every video of the author shows followed", data().get(1).is_follow);

        // A blank comment is refused on the client with a toast and changes no counter.
        comment(first, " ");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        comment(first, "好看");
        // This waits on the counter and not on a toast, because the toast from the blank attempt
        // already satisfies the wait inside `comment`.
        waitFor(() -> text(first, R.id.tvComment).equals("1"));
        first.findViewById(R.id.ivGift).performClick();
        waitFor(() -> text(first, R.id.tvGiftCount).equals("2"));
        first.findViewById(R.id.ivShare).performClick();
        waitFor(() -> text(first, R.id.tvShareCount).equals("1"));
        assertEquals(1, video("v1").getIntValue("share_num"));

        // Like then unlike is a toggle: the count returns to 3 both on screen and in the backend.
        first.findViewById(R.id.ivLike).performClick();
        waitFor(() -> first.findViewById(R.id.ivLike).isSelected());
        first.findViewById(R.id.ivLike).performClick();
        waitFor(() -> !first.findViewById(R.id.ivLike).isSelected());
        assertEquals("3", text(first, R.id.tvLike));
        assertEquals(3, video("v1").getIntValue("like_num"));
    }

    @Test
    public void ownVideoHasNoFollowAndTakesNoGift() throws Exception {
        open();
        // Page 2 holds v3, which the logged-in user wrote: its follow button is hidden, and a gift
        // is refused with a toast before anything reaches the backend.
        View own = page(2);
        assertEquals("@Alice", text(own, R.id.tvNickName));
        assertEquals(View.GONE, own.findViewById(R.id.ivFollow).getVisibility());
        own.findViewById(R.id.ivGift).performClick();
        assertEquals("不能给自己送礼", ShadowToast.getTextOfLatestToast());
        assertEquals(0, video("v3").getIntValue("gift_num"));
    }

    @Test
    public void adPageShowsTheDrawAdAndItGoesWithTheTab() throws Exception {
        // With ads on, one ad entry follows the three seeded videos, hence the size of 4.
        ConstantCacha.showAdvSwitch = true;
        open();
        waitFor(() -> data().size() == 4);
        View ad = (View) data().get(3).adView;
        assertNotNull(ad);
        tab.onSelectsStartPlayCheck();
        View adPage = page(3);
        assertTrue(tab.isAdPage());
        // The ad page stops the player and hides the video controls, and it hosts the ad view as
        // the first child of `video_layout`.
        assertFalse(player().isPlaying());
        assertEquals(View.GONE, adPage.findViewById(R.id.smallVideoCtroller).getVisibility());
        assertSame(ad, ((ViewGroup) adPage.findViewById(R.id.video_layout)).getChildAt(0));
        assertTrue(((ViewGroup) ad).getChildCount() > 0);
        // Removing the fragment empties the ad view, so the ad does not outlive the tab.
        tab.getParentFragmentManager().beginTransaction().remove(tab).commitNow();
        assertEquals(0, ((ViewGroup) ad).getChildCount());
    }

    @Test
    public void noVideosShowsTheEmptyView() throws Exception {
        // The videos array is emptied before the fragment exists, so the first request already
        // returns nothing. `open()` is not used here because it waits for non-empty data.
        backend.data.put("videos", new JSONArray());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab = new MomentVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View empty = tab.requireView().findViewById(R.id.emptyView);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}

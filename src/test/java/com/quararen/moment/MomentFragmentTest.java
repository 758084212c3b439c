/*
 * Checks the moment tab fragment against a freshly started backend under Robolectric. The tab
 * pages three moment lists in a ViewPager and reports through its refresh listener whether the
 * list is at its top. It keeps the first list's view and rows while tabs are tapped back and
 * forth, and its top icon opens a topic page whose list holds only pinned moments. The session is
 * set straight on UserInfoManager, and MomentListTest's waitFor and settle pump the main looper.
 */
package com.quararen.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.basebean.bean.MomentModel;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.hapi.player.video.list.LifeCircleListVideoPlayer;
import com.quararen.moment.dynamic.AutoPlayTool;
import com.quararen.moment.dynamic.DynamicAdapter;
import com.quararen.moment.dynamic.MomentFragment;
import com.quararen.moment.dynamic.TopicDetailsActivity;
import com.quararen.moment.dynamic.page.MomentListFragment;
import com.quararen.ut.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MomentFragmentTest {

    @Test
    public void momentTabPagesTheThreeListsForthAndBackAndTellsWhenTheListIsAtTheTop() throws Exception {
        Backend backend = Backend.start();
        AppCache.setContext(RuntimeEnvironment.getApplication());
        EnvironmentConfig.init(AppCache.getContext());
        // Set before the fragment exists, so its first requests carry this user and token.
        UserInfoManager.userId = 1001;
        UserInfoManager.userToken = backend.newSession(1001);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MomentFragment tab = new MomentFragment();
        List<Boolean> tops = new ArrayList<>();
        // Every report is appended, so the last entry is the newest state.
        tab.setRefreshListener(tops::add);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(3, tab.getViewPager().getAdapter().getCount());
        // Child fragments appear only after the pager attaches them; the first is taken as the hot
        // list.
        MomentListTest.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        MomentListFragment hot = (MomentListFragment) tab.getChildFragmentManager().getFragments().get(0);
        MomentListTest.waitFor(() -> !hot.getRefreshHelper().isRefreshing());
        RecyclerView rows = hot.getRecyclerView();
        // Scrolling 400 px down must report false, meaning not at the top.
        rows.scrollBy(0, 400);
        MomentListTest.waitFor(() -> !tops.isEmpty());
        assertEquals(false, tops.get(tops.size() - 1));
        // Kept to show that switching tabs neither reloads nor drops rows.
        int shown = rows.getAdapter().getItemCount();
        // Seven taps visit every tab in both directions and end on Follow; settle after each lets
        // page changes and any loads finish.
        for (int id : new int[] {R.id.tvTabNew, R.id.tvTabFollow, R.id.tvTabHot, R.id.tvTabFollow, R.id.tvTabNew, R.id.tvTabHot, R.id.tvTabFollow}) {
            tab.getView().findViewById(id).performClick();
            MomentListTest.settle();
        }
        // assertSame fails if the hot page's view was rebuilt, since a rebuilt view would bring a
        // new RecyclerView.
        assertSame(rows, hot.getView().findViewById(R.id.recycler_view));
        assertEquals(shown, rows.getAdapter().getItemCount());
        // Follow is pager item 2, and its tab view must be marked selected.
        assertEquals(2, tab.getViewPager().getCurrentItem());
        assertTrue(tab.getView().findViewById(R.id.tvTabFollow).isSelected());

        hot.getView().findViewById(R.id.ivTopIcon).performClick();
        Intent topic = shadowOf(host).getNextStartedActivity();
        // The captured intent starts a real TopicDetailsActivity, so its own list fragment loads.
        TopicDetailsActivity featured = Robolectric.buildActivity(TopicDetailsActivity.class, topic).setup().get();
        assertEquals("#精选#", ((TextView) featured.findViewById(R.id.tvTopicTitle)).getText().toString());
        MomentListFragment list = (MomentListFragment) featured.getSupportFragmentManager().getFragments().get(0);
        MomentListTest.waitFor(() -> !list.getRefreshHelper().isRefreshing());
        List<MomentModel> data = ((DynamicAdapter) list.getRecyclerView().getAdapter()).getData();
        assertTrue(data.size() > 0);
        // Every loaded moment on this topic must be pinned.
        for (MomentModel m : data) assertTrue(m.isTop());
    }
}

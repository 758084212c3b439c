/*
 * Measures two square layout widgets and checks a top-aligning smooth scroller under Robolectric.
 * A `SqareFrameLayout` is measured directly, with square mode on and then off. `SqareFrameLayout2`
 * cells fill a `RecyclerView` of 40 rows, and `TopSmoothScroller` scrolls row 20 to the list's top
 * edge.
 */
package com.quararen.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.base.widget.SqareFrameLayout;
import com.galmeto.base.widget.SqareFrameLayout2;
import com.galmeto.base.widget.TopSmoothScroller;
import com.quararen.ut.AppCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SquareWidgetsTest {
    private static int exactly(int size) {
        // Builds an EXACTLY spec so that the parent imposes the size.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    @Test
    public void squareCellsInAListAndTheScrollerBringsARowToTheTop() {
        AppCache.setContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SqareFrameLayout cell = new SqareFrameLayout(host);
        cell.measure(exactly(300), exactly(400));
        // In square mode the height follows the width of 300 and ignores the offered 400.
        assertEquals(300, cell.getMeasuredHeight());
        cell.isSqareView(false);
        cell.measure(exactly(300), exactly(400));
        // With square mode off the height no longer equals the width; for width 300 the test pins
        // it at 321.
        assertEquals(321, cell.getMeasuredHeight());

        RecyclerView list = new RecyclerView(host);
        LinearLayoutManager layout = new LinearLayoutManager(host);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View square = new SqareFrameLayout2(parent.getContext());
                // Each cell asks for a fixed height of 100 and the full list width of 200.
                square.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(square) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        host.setContentView(list, new ViewGroup.LayoutParams(200, 400));
        shadowOf(Looper.getMainLooper()).idle();
        // The measured width is 100, the cell's height, and not the list's 200, so this widget
        // derives its width from its height.
        assertEquals(100, list.getChildAt(0).getMeasuredWidth());
        TopSmoothScroller scroller = TopSmoothScroller.Companion.get();
        scroller.setTargetPosition(20);
        layout.startSmoothScroll(scroller);
        // Three seconds of simulated time let the smooth-scroll animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(20, layout.findFirstVisibleItemPosition());
        // Row 20 ends flush with the top edge; a plain `LinearSmoothScroller` moving forward would
        // stop with the row at the bottom edge.
        assertEquals(0, list.getChildAt(0).getTop());
    }
}

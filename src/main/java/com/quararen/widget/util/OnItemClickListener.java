/*
 * Watches a RecyclerView's touches without consuming them: each event goes to a GestureDetector
 * built on first use, which sends single taps and long presses to dispatch. Dispatch finds the row
 * under the touch, turns its layout position into a data index and chooses which callback to call.
 * Subclasses must implement onItemClick and may override the others. The listener keeps the first
 * RecyclerView it sees and uses it for every later touch.
 */
package com.quararen.widget.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Turns taps and long presses on a RecyclerView of a BaseQuickAdapter into row callbacks. Positions are data
 * indices (the header row is not counted); a tap on a clickable child view of a row is a child click.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    /**
     * Built on the first intercepted event together with recyclerView, so one instance serves one
     * list.
     */
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    public void onItemLongPress(BaseQuickAdapter<?, ?> adapter, View view, @NonNull MotionEvent event, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    dispatch(e, false);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    dispatch(e, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false lets the list and its rows keep handling every touch, so scrolling and
        // the rows' own listeners still work.
        return false;
    }

    private void dispatch(MotionEvent e, boolean longPress) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Touches between rows, or a list whose adapter is not a BaseQuickAdapter, give no
        // callback.
        if (row == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recyclerView.getAdapter();
        // Subtracting the header count turns layout position into data index: with one header,
        // layout position 2 is item 1, and the header itself gives -1 and is skipped.
        int position = recyclerView.getChildViewHolder(row).getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        // A long press reports the row and its event, even over a clickable child.
        if (longPress) {
            onItemLongPress(adapter, row, e, position);
            return;
        }
        // The point is made relative to the row before searching its children.
        View child = clickableChildUnder(row, e.getX() - row.getLeft(), e.getY() - row.getTop());
        if (child != null) {
            onItemChildClick(adapter, child, position);
        } else {
            onItemClick(adapter, row, position);
        }
    }

    private View clickableChildUnder(View parent, float x, float y) {
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        // Walks children from last to first, since later children draw on top and should take the
        // tap.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // Hidden and invisible children, and children the point misses, are skipped; right and
            // bottom edges are exclusive.
            if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            // The deepest clickable view under the point wins; a child counts itself only when
            // nothing inside it is clickable.
            View inner = clickableChildUnder(child, x - child.getLeft(), y - child.getTop());
            if (inner != null) {
                return inner;
            }
            // Only descendants of the row are tested, so a clickable row root still reports a row
            // click.
            if (child.isClickable()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

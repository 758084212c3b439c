// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (the 1.x artifact is not served): the settings
// the app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.animation.Interpolator;

public interface RefreshLayout {
    /** Rebound duration in ms. */
    RefreshLayout setReboundDuration(int duration);

    /** Header and footer height in dp. */
    RefreshLayout setHeaderHeight(float heightDp);

    /** Rebound interpolator. */
    RefreshLayout setReboundInterpolator(Interpolator interpolator);

    /** Load more when the list is scrolled to its end. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Drag rate: how far the content moves per finger distance. */
    RefreshLayout setDragRate(float rate);
}

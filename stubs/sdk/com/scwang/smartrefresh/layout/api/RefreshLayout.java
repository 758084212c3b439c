// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (the 1.x artifact is not served): the settings
// the app calls, under the names its callers use.
package com.scwang.smartrefresh.layout.api;

import android.view.animation.Interpolator;

public interface RefreshLayout {
    /** Rebound duration in ms. */
    RefreshLayout b(int duration);

    /** Header and footer height in dp. */
    RefreshLayout d(float heightDp);

    /** Rebound interpolator. */
    RefreshLayout a(Interpolator interpolator);

    /** Load more when the list is scrolled to its end. */
    RefreshLayout o(boolean enabled);

    /** Drag rate: how far the content moves per finger distance. */
    RefreshLayout h(float rate);
}

// Stand-in for SmartRefreshLayout 1.x (the 1.x artifact is not served): a layout holding the list,
// set up by the default initializer when it is made.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshInitializer defaultInitializer;
    protected int reboundDuration = 300;
    protected float headerHeightDp = 100;
    protected Interpolator reboundInterpolator;
    protected boolean autoLoadMore = true;
    protected float dragRate = 0.5f;

    /** Sets the initializer applied to every refresh layout made after this call. */
    public static void a(DefaultRefreshInitializer initializer) {
        defaultInitializer = initializer;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (defaultInitializer != null) defaultInitializer.initialize(context, this);
    }

    @Override
    public RefreshLayout b(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout d(float heightDp) {
        headerHeightDp = heightDp;
        return this;
    }

    @Override
    public RefreshLayout a(Interpolator interpolator) {
        reboundInterpolator = interpolator;
        return this;
    }

    @Override
    public RefreshLayout o(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout h(float rate) {
        dragRate = rate;
        return this;
    }
}

// Stand-in for SmartRefreshLayout 1.x (the 1.x artifact is not served): a layout holding the list,
// set up by the default initializer when it is made.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshInitializer defaultInitializer;
    /**
     * Only stored. This stub handles no touches and draws no header, so, unlike
     * SmartRefreshLayout, none of these values changes anything.
     */
    protected int reboundDuration = 300;
    protected float headerHeightDp = 100;
    protected Interpolator reboundInterpolator;
    protected boolean autoLoadMore = true;
    protected float dragRate = 0.5f;
    protected boolean enableRefresh = true;
    protected boolean enableLoadMore = true;
    protected boolean refreshing;
    protected boolean loadingMore;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    /** Sets the initializer applied to every refresh layout made after this call. */
    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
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
    public RefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
        return this;
    }

    @Override
    public RefreshLayout setReboundInterpolator(Interpolator interpolator) {
        reboundInterpolator = interpolator;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        autoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Only stored. No pull-up or scroll to the list end ever calls it here, unlike
     * SmartRefreshLayout.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** Opens the refresh header and calls the refresh listener, as a pull down does. */
    public boolean autoRefresh() {
        if (!enableRefresh || refreshing) return false;
        refreshing = true;
        // The listener runs at once, inside this call. SmartRefreshLayout first animates the
        // header open and calls it later.
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The refresh header closes. */
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    /** The load-more footer closes. */
    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        return this;
    }
}

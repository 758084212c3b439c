// Stand-in for the ImmersionBar 2.x status-bar library (not served): lays the content under a transparent status bar.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Dark status-bar font. */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** Fit system windows. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        activity.getWindow().getDecorView().setFitsSystemWindows(fits);
        return this;
    }

    /** Keyboard handling. */
    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    /** Applies the settings. */
    public void init() {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Releases the bar for this activity. */
    public void destroy() {
    }
}

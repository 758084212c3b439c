package com.galmeto.base.env;

import com.galmeto.base.R;

/** The bottom tabs' icons of the current theme. */
public class ThemeConfig {
    /** The themed tab set (refresh icons on the live tab) is on. */
    public static boolean isTabTheme = false;

    public int meIcon = R.drawable.botmenu_btn_me_s;
    public int liveIcon = R.drawable.botmenu_btn_live_s;
    public int liveIconUnselect = R.drawable.botmenu_btn_tab_n;
    public int liveRefreshIcon = R.drawable.botmenu_btn_live_refresh;
    public int liveUnRefreshIcon = R.drawable.botmenu_btn_live_refresh_n;
}

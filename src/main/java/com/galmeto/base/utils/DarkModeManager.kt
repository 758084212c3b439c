package com.galmeto.base.utils

import com.galmeto.base.constants.SPConstant
import com.quararen.ut.SpUtil

/** Keeps the user's choice of the dark ("night" skin) or normal look across launches. */
object DarkModeManager {
    const val NORMAL_MODE = "normal"
    const val DARK_MODE = "dark"
    private const val KEY = "darkMode"

    @JvmStatic
    fun saveDarkMode(mode: String) = SpUtil.getInstance(SPConstant.AppConfig.spName).putString(KEY, mode)

    @JvmStatic
    fun isDarkMode(): Boolean = SpUtil.getInstance(SPConstant.AppConfig.spName).getString(KEY) == DARK_MODE
}

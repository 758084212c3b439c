package com.galmeto.base.widget

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

/** A web view with the settings of the older web engine (app cache), over the system WebView. */
class CompatWebView(context: Context) : FrameLayout(context) {
    val webView = WebView(context)
    val settings = Settings()

    init {
        addView(webView)
    }

    fun clearCache(includeDiskFiles: Boolean) = webView.clearCache(includeDiskFiles)

    fun loadUrl(url: String) = webView.loadUrl(url)

    inner class Settings {
        var domStorageEnabled: Boolean
            get() = webView.settings.domStorageEnabled
            set(value) { webView.settings.domStorageEnabled = value }
        var databaseEnabled: Boolean
            get() = webView.settings.databaseEnabled
            set(value) { webView.settings.databaseEnabled = value }
        /** The system WebView dropped the app cache; the choice is kept. */
        var appCacheEnabled = false
            private set
        var appCachePath: String? = null
            private set

        fun setAppCacheEnabled(enabled: Boolean) {
            appCacheEnabled = enabled
        }

        fun setAppCachePath(path: String) {
            appCachePath = path
        }
    }
}

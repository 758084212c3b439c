// The ad setup: records the app id that the ad helpers need to load ads.
package com.quararen.readerAds

import android.content.Context

class AdsManager {
    companion object a {
        var appId: String? = null
            private set

        fun a(context: Context, appName: String, appId: String?, useTextureView: Boolean, debug: Boolean, allowDownload: Boolean) {
            this.appId = appId
        }

        fun isReady(): Boolean = !appId.isNullOrEmpty()
    }
}

// The ad setup: records the ad SDK's app id.
package com.quararen.readerAds

import android.content.Context

class AdsManager {
    companion object a {
        var appId: String? = null
            private set

        fun a(context: Context, appName: String, appId: String?, useTextureView: Boolean, debug: Boolean, allowDownload: Boolean) {
            this.appId = appId
        }
    }
}

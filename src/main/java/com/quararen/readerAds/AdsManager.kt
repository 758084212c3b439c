// The ad setup: records the ad SDK's app id.
package com.quararen.readerAds

import android.content.Context

class AdsManager {
    companion object {
        var appId: String? = null
            private set

        fun init(context: Context, appName: String, appId: String?, useTextureView: Boolean, debug: Boolean, allowDownload: Boolean) {
            this.appId = appId
        }
    }
}

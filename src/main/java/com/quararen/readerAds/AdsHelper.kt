// The ad helpers' base: keeps the slot id and the load callbacks, and registers the helper on the host
// lifecycle.
package com.quararen.readerAds

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

open class AdsHelper(
    context: Context,
    lifecycle: Lifecycle,
    val codeId: String,
    val isDownLoadAppTip: Boolean,
    val loadHandler: OnLoadAdSimpleHandler?
) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    /** Ad callbacks; each implementer overrides the ones it needs. */
    interface OnLoadAdSimpleHandler {
        fun onLoadSuccess() {}

        fun onLoadFail() {}

        fun onAdShow() {}

        fun onAdClose() {}

        /** The ad was skipped, with the SDK's code. */
        fun onAdSkip(code: Int) {}
    }
}

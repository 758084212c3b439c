package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Anti-addiction notice of the "me" page: bound to the user id and to the page's lifecycle; it shows
 * while a user is set and the page is resumed.
 */
class AddictionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs), LifecycleObserver {
    private var uid: String? = null

    fun setUid(uid: String) {
        this.uid = uid
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        visibility = if (uid.isNullOrEmpty()) GONE else VISIBLE
    }
}

package web

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands the "liveId" extra of a "com.openlive" broadcast (a page asking to open a live room) to its listener. */
class OpenLiveRoomReceiver : BroadcastReceiver() {
    private var listener: ((String) -> Unit)? = null

    fun setOnOpenRoomListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener?.invoke(intent.getStringExtra("liveId") ?: "")
    }
}

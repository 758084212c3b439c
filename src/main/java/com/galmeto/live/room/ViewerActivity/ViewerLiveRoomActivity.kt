/*
 * Reads the room to show from the launching intent, preferring an EntenModel over a LiveModel. It
 * writes the room's anchor name, title and room id into three text views. switchRoom fetches
 * another room's EntenModel from the live repository and shows it the same way.
 */
package com.galmeto.live.room.ViewerActivity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.talbevia.live.R

/** The viewer's live room (route /liveroom/ViewerLiveRoomActivity): shows the anchor and room it was opened for. */
class ViewerLiveRoomActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewer_live_room)
        val liveModel = intent.getParcelableExtra<LiveModel>("liveModel")
        // The entry model wins when both extras are given. With neither, the text views keep their
        // layout values.
        val enterModel = intent.getSerializableExtra("entenModel") as EntenModel?
        if (enterModel != null) {
            showRoom(enterModel)
        } else if (liveModel != null) {
            // Copies the host uid, host name, room id and title. showRoom reads only the last
            // three.
            showRoom(EntenModel().apply {
                host_uid = liveModel.host.uid
                nickname = liveModel.host.nickname
                avRoomId = liveModel.avRoomId
                title = liveModel.title
            })
        }
    }

    /** Moves to the room of anchor [liveId]; a refusal leaves the current room shown. */
    fun switchRoom(liveId: String) {
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .getEntenModel(liveId, "", "", UserInfoManager.getUserId(), "0", "0")
            .subscribe({ showRoom(it) }, { ToastUtil.show(this, it.message) })
    }

    private fun showRoom(room: EntenModel) {
        findViewById<TextView>(R.id.tvRoomAnchor).text = room.nickname
        findViewById<TextView>(R.id.tvRoomTitle).text = room.title
        // The room id is passed to the live_room_id string resource as its format argument.
        findViewById<TextView>(R.id.tvRoomId).text = getString(R.string.live_room_id, room.avRoomId)
    }
}

/*
 * Requests an anchor's room entry data using the current user id. It copies the host uid,
 * nickname, AV room id and title into a fresh LiveModel and posts that, together with the raw
 * answer, through entenModelLiveData. A failure only shows its message as a toast and posts
 * nothing.
 */
package com.galmeto.base.comvm

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.basebean.bean.EntenModel
import com.example.basebean.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager

/** Enters an anchor's live room: asks the server, then posts the room and its entry answer. */
class EnterRoomVm : ViewModel() {
    class EnterRoomModel(val liveModel: LiveModel, val entenModel: EntenModel)

    var supportFM: FragmentManager? = null
    val entenModelLiveData = MutableLiveData<EnterRoomModel?>()

    fun startEnterRoom(uid: Int) {
        ReposityManager.get().getRepo(LiveReposity::class.java)
            .getEntenModel(uid.toString(), null, "", UserInfoManager.getUserId(), "0", "0")
            .subscribe({ enten ->
                val room = LiveModel()
                room.host.uid = enten.host_uid
                room.host.nickname = enten.nickname
                room.avRoomId = enten.avRoomId
                room.title = enten.title
                // setValue throws when called off the main thread, so this needs the repository's
                // Observable to deliver there; no scheduler is set here.
                entenModelLiveData.value = EnterRoomModel(room, enten)
            }, { (it.message ?: it.toString()).asToast() })
    }
}

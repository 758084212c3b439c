package com.galmeto.base.service.gift

import com.example.basebean.bean.UsePropBean
import com.future.network.NetworkManager
import io.reactivex.Observable

/** Props the user owns. */
class GiftReposity {
    /** Uses the user's prop [prid] in room [roomId] on the entry [chooseId]. */
    fun useprop(uid: Int, roomId: String, prid: Int, chooseId: String): Observable<UsePropBean> =
        NetworkManager.getInstance().post("gift/useprop",
            mapOf("uid" to uid, "roomId" to roomId, "prid" to prid, "chooseId" to chooseId), UsePropBean::class.java)
}

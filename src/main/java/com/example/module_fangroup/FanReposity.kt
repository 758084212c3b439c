package com.example.module_fangroup

import com.example.basebean.bean.GoalClaimBean
import com.example.basebean.bean.GroupGoalBean
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The backend's fan-group goal calls. */
class FanReposity {

    fun goals(uid: String, auid: String): Observable<List<GroupGoalBean>> =
        NetworkManager.getInstance().postList("fangroup/goals", mapOf("uid" to uid, "auid" to auid), GroupGoalBean::class.java)

    fun claim(uid: Int, auid: Int, taskId: Int): Observable<GoalClaimBean> =
        NetworkManager.getInstance().post("fangroup/claim", mapOf("uid" to uid, "auid" to auid, "task_id" to taskId), GoalClaimBean::class.java)
}

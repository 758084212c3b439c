package com.example.module_fangroup

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.GoalClaimBean
import com.example.basebean.bean.GroupGoalBean
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.renovace2.RenovaceException

/** Fan-group goals of a user for an anchor, and the claim of a goal's reward. */
class FanViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    private val goalsData = MutableLiveData<List<GroupGoalBean>?>()
    private val claimData = MutableLiveData<GoalClaimBean>()

    /** Loads the goals; a failed load posts null. */
    fun loadGoals(uid: String, auid: String) {
        getRepo(FanReposity::class.java).goals(uid, auid)
            .subscribe({ goalsData.value = it }, { goalsData.value = null })
    }

    /** Claims the reward of a finished goal; a refusal arrives as a reply naming no task, with the server's reason. */
    fun claimGoal(uid: Int, auid: Int, taskId: Int) {
        getRepo(FanReposity::class.java).claim(uid, auid, taskId)
            .subscribe({ claimData.value = it }, {
                claimData.value = GoalClaimBean().apply { desctxt = (it as? RenovaceException)?.message ?: "领取失败" }
            })
    }

    fun goals(): LiveData<List<GroupGoalBean>?> = goalsData

    fun claimResult(): LiveData<GoalClaimBean> = claimData
}

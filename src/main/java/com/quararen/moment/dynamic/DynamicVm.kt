/*
 * Turns MomentReposity calls into LiveData that the feed screens observe: list pages, recommended
 * users, follow positions and removed rows. A like instead updates the model in place and runs a
 * callback. Each failed row action shows its message as a toast.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.example.basebean.bean.MomentModel
import com.example.basebean.bean.MomentPage
import com.example.basebean.bean.UserInfo
import com.galmeto.base.ext.asToast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil

/**
 * A moment list paged by last id, the recommended users, and the row actions: views, like, follow and
 * delete. A failed page posts null.
 */
open class DynamicVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    val lastIdliveData = MutableLiveData<MomentPage?>()
    val removeItem = MutableLiveData<MomentModel?>()
    val followLiveData = MutableLiveData<Int>()
    val recommendUsers = MutableLiveData<List<UserInfo>>()
    /**
     * The cursor kept between calls, so the next page continues where the last response ended.
     */
    private var lastId = ""

    private val repo get() = getRepo(MomentReposity::class.java)

    fun requestMomentList(page: Int, type: String) {
        // Page 0 restarts the cursor. Any other page sends the last_id stored from the previous
        // success, so pages must be requested in order.
        if (page == 0) lastId = ""
        repo.momentList(type, lastId).subscribe({
            lastId = it.last_id
            lastIdliveData.value = it
        }, {
            LogUtil.e("moment list: $it")
            // Null marks the failed page for observers.
            lastIdliveData.value = null
        })
    }

    fun requestRecommendUsers() {
        repo.recommendUsers().subscribe({ recommendUsers.value = it }, { LogUtil.e("recommend users: $it") })
    }

    /** Reports the moments seen on screen; ad rows and empty entries carry no id. */
    fun setAuthIds(ids: List<String>) {
        // Drops blank ids and the literal text null: ["12", " ", "null", "34"] is sent as "12,34",
        // and nothing is sent when none remain.
        val seen = ids.filter { it.isNotBlank() && it != "null" }
        if (seen.isNotEmpty()) repo.exposure(seen.joinToString(",")).subscribe({}, { LogUtil.e("exposure: $it") })
    }

    fun like(model: MomentModel, done: () -> Unit) {
        // Sends the opposite of the current state. The model flips and takes the server's count
        // only after success.
        repo.like(model.authid, !model.is_like).subscribe({
            model.is_like = !model.is_like
            model.like_num = it.like_num
            done()
        }, { fail(it) })
    }

    fun follow(position: Int, model: MomentModel) {
        // Posts the tapped row's position rather than the model.
        repo.follow(model.uid).subscribe({ followLiveData.value = position }, { fail(it) })
    }

    fun delete(model: MomentModel) {
        repo.delete(model.authid).subscribe({ removeItem.value = model }, { fail(it) })
    }

    private fun fail(e: Throwable) = (e.message ?: e.toString()).asToast()
}

package com.galmeto.base.service

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** Sends the SMS code and binds the phone of PhoneBindDialog; a failure is shown as a toast. */
class PhoneBindViewModel(application: Application) : BaseViewModel(application, null) {
    /** Set once a code has been sent: the dialog starts its countdown. */
    val showTimeCountLiveData = MutableLiveData<Boolean>()
    val bindPhoneLivedata = MutableLiveData<Boolean>()

    fun sendSms(phone: String, type: String) {
        getRepo(UserReposity::class.java).sendSms(phone, type)
            .subscribe({ showTimeCountLiveData.value = true }, { "${it.message}".asToast() })
    }

    fun bindPhone(phone: String, code: String) {
        getRepo(UserReposity::class.java).bindPhone(phone, code)
            .subscribe({ bindPhoneLivedata.value = it }, {
                "${it.message}".asToast()
                bindPhoneLivedata.value = false
            })
    }
}

package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** ViewModel of a BaseActivity/BaseFragment; [bundle] holds the screen's intent extras or arguments. */
abstract class BaseViewModel(application: Application, val bundle: Bundle?) : AndroidViewModel(application) {

    /** True while a request started with withShowLoading runs; the screen shows its load dialog. */
    val loadingLiveData = MutableLiveData<Boolean>()

    fun <T> getRepo(cls: Class<T>): T = ReposityManager.get().getRepo(cls)
}

package com.galmeto.base.ext

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import io.reactivex.Observable

fun String.asToast() = ToastUtil.show(AppCache.getContext(), this)

/** The ViewModel's screen shows its load dialog while this request runs. */
fun <T> Observable<T>.withShowLoading(vm: BaseViewModel): Observable<T> =
    doOnSubscribe { vm.loadingLiveData.postValue(true) }
        .doFinally { vm.loadingLiveData.postValue(false) }

package com.quararen.moment.dynamic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether the main screen shows its short-video page. */
class DynamicPageVm : ViewModel() {
    val videoPageVisible = MutableLiveData<Boolean>()

    fun setVideoPageVisible(visible: Boolean) {
        videoPageVisible.value = visible
    }
}

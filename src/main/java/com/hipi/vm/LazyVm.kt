package com.hipi.vm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The fragment's ViewModel, made on first use with (Application, arguments) and kept across re-creation. */
inline fun <reified VM : ViewModel> Fragment.lazyVm(): Lazy<VM> = lazy {
    ViewModelProvider(this, object : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            modelClass.getConstructor(Application::class.java, Bundle::class.java)
                .newInstance(requireActivity().application, arguments)
    }).get(VM::class.java)
}

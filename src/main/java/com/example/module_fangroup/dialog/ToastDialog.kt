package com.example.module_fangroup.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.example.module_fangroup.R

/** A short notice shown as a dialog; autoDismiss() makes it close by itself after two seconds. */
class ToastDialog : DialogFragment() {
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_goal_toast, container, false)

    fun autoDismiss() {
        handler.postDelayed({ if (isAdded) dismissAllowingStateLoss() }, 2000)
    }
}

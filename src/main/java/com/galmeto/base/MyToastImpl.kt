package com.galmeto.base

import android.content.Context
import android.widget.Toast
import com.quararen.toast.IToast

/** The app's toast: plain text, placed by gravity when one is given. */
open class MyToastImpl : IToast {
    override fun show(context: Context?, msgStr: CharSequence?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast {
        val toast = Toast.makeText(context, msgStr, duration)
        if (gravity != 0) toast.setGravity(gravity, xOffset, yOffset)
        return toast
    }
}

package com.galmeto.base

import android.app.ProgressDialog
import android.content.Context

/** A loading dialog that the user cannot dismiss. */
class LoadDialogNoCancal(context: Context) : ProgressDialog(context) {
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}

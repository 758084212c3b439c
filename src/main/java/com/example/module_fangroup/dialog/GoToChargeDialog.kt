package com.example.module_fangroup.dialog

import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BasePNdialogFragment

/** Asks the user to charge before a goal can start; the buttons hand the uid to charge for to the listener. */
class GoToChargeDialog : BasePNdialogFragment() {
    private var uid: String = ""

    fun setUid(uid: String) {
        this.uid = uid
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_go_charge

    override fun getResult(): Any = uid
}

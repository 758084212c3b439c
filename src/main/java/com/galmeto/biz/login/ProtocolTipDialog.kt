package com.galmeto.biz.login

import android.os.Bundle
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.quararen.ut.SpUtil

/**
 * First-run consent to the user agreement and privacy policy. Agreeing is kept ("isReadProtocol"), so
 * the next launch does not ask again; declining leaves this dialog up for the caller to handle.
 */
open class ProtocolTipDialog : CommonTipDialog() {

    init {
        applyCancelable(false)
    }

    protected open val contentId = R.string.login_protocol_content
    protected open val cancelId = R.string.login_disagree

    override fun init() {
        arguments = Bundle().apply {
            putString("title", getString(R.string.login_protocol_title))
            putString("content", getString(contentId))
            putString("confirm", getString(R.string.login_agree))
            putString("cancel", getString(cancelId))
        }
        super.init()
    }

    override fun onConfirm() {
        SpUtil.getInstance(SPConstant.Protocol.spName).putBoolean("isReadProtocol", true)
        super.onConfirm()
    }

    override fun onCancel() {
        mDefaultListener?.onDialogNegativeClick(this, "")
    }

    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null

        fun setListener(listener: BaseDialogFragment.BaseDialogListener) = apply { this.listener = listener }

        fun build(): ProtocolTipDialog = ProtocolTipDialog().also { d -> listener?.let { d.setDefaultListener(it) } }
    }
}

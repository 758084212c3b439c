package com.galmeto.biz.login

import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** Asked after the consent is declined: agreeing is kept like the first answer; declining again closes it. */
class ProtocolAgainTipDialog : ProtocolTipDialog() {
    override val contentId = R.string.login_protocol_again_content
    override val cancelId = R.string.login_exit

    override fun onCancel() {
        dismiss()
        mDefaultListener?.onDialogNegativeClick(this, "")
    }

    class TipBuild {
        private var listener: BaseDialogFragment.BaseDialogListener? = null

        fun setListener(listener: BaseDialogFragment.BaseDialogListener) = apply { this.listener = listener }

        fun build(): ProtocolAgainTipDialog = ProtocolAgainTipDialog().also { d -> listener?.let { d.setDefaultListener(it) } }
    }
}

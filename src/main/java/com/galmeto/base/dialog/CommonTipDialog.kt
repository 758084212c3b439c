/*
 * Fills the tip layout from its arguments bundle and reports button taps to mDefaultListener.
 * TipBuild or newInstance write the keys that init reads. init hides an empty title, falls back to
 * string resources for the button texts, and shows cancel unless needCancel is false. Subclasses
 * such as AgreePrivacyTipDialog can set arguments in init before calling super.
 */
package com.galmeto.base.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment

/** A title, a message and a confirm button, with an optional cancel button. */
open class CommonTipDialog : BaseDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_login_tip

    override fun init() {
        // Without arguments, every lookup below sees nulls and defaults instead of failing.
        val args = arguments ?: Bundle()
        val view = requireView()
        val title = view.findViewById<TextView>(R.id.tvTipTitle)
        title.text = args.getString("title")
        title.visibility = if (title.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.tvTipContent).text = args.getString("content")
        val confirm = view.findViewById<TextView>(R.id.tvTipConfirm)
        confirm.text = args.getString("confirm") ?: getString(R.string.login_confirm)
        confirm.setOnClickListener { onConfirm() }
        val cancel = view.findViewById<TextView>(R.id.tvTipCancel)
        cancel.text = args.getString("cancel") ?: getString(R.string.login_cancel)
        // needCancel defaults to true, so only isNeedCancelBtn(false) hides the button.
        cancel.visibility = if (args.getBoolean("needCancel", true)) View.VISIBLE else View.GONE
        cancel.setOnClickListener { onCancel() }
    }

    protected open fun onConfirm() {
        // Dismisses first, then tells the listener, if there is one, with an empty string as data.
        dismiss()
        mDefaultListener?.onDialogPositiveClick(this, "")
    }

    protected open fun onCancel() {
        dismiss()
        mDefaultListener?.onDialogNegativeClick(this, "")
    }

    /**
     * Any key left unset here takes init's default.
     */
    class TipBuild {
        private val args = Bundle()

        fun setTittle(title: String) = apply { args.putString("title", title) }

        fun setContent(content: String) = apply { args.putString("content", content) }

        fun isNeedCancelBtn(need: Boolean) = apply { args.putBoolean("needCancel", need) }

        fun setConfirmText(text: String) = apply { args.putString("confirm", text) }

        fun build(): CommonTipDialog = CommonTipDialog().also { it.arguments = args }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String, content: String, needCancel: Boolean, confirmText: String): CommonTipDialog =
            TipBuild().setTittle(title).setContent(content).isNeedCancelBtn(needCancel).setConfirmText(confirmText).build()
    }
}

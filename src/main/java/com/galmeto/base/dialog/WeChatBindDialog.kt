/*
 * A cancelable dialog showing a WeChat logo, a phone-bind row and a cancel icon, all routed
 * through one click handler. The handler picks its action by view id, and the cancel icon
 * dismisses the dialog. The SettingViewModel is created lazily and scoped to this fragment.
 */
package com.galmeto.base.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders

import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.SettingViewModel

class WeChatBindDialog : BaseDialogFragment(), View.OnClickListener {
    val settingViewModel: SettingViewModel by lazy { ViewModelProviders.of(this).get(SettingViewModel::class.java) }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_wechat_bind
    }

    override fun init() {
        // This is set in init(), which runs after the view exists, whereas the other dialogs set
        // cancelability in their constructor.
        applyCancelable(true)
        requireView().findViewById<ImageView>(R.id.iv_wechat_logo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_phone_bind).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The id is read safely through v?, so a null view matches no branch.
        when (v?.id) {
            R.id.iv_wechat_logo -> {
                //点击微信logo
                activity?.apply {
                }
            }
            R.id.ll_phone_bind -> {
                //点击【手机绑定】
            }
            R.id.iv_cancel -> {
                this.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

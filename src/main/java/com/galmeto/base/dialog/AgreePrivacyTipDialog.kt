package com.galmeto.base.dialog

import android.os.Bundle
import com.galmeto.base.R

/** Asks the user to agree to the user agreement and privacy policy before logging in; positive = agrees. */
class AgreePrivacyTipDialog : CommonTipDialog() {

    override fun init() {
        arguments = Bundle().apply {
            putString("title", getString(R.string.login_tip_title))
            putString("content", getString(R.string.login_agree_privacy_content))
            putString("confirm", getString(R.string.login_agree))
        }
        super.init()
    }
}

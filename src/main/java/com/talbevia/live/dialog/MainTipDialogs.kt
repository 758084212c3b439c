/*
 * Builds the app's simple tip dialogs on CommonTipDialog, each filling its arguments through tip
 * with a title, content, confirm label and cancel flag. Two take their text from a bean in
 * newInstance, and the others set fixed text in their constructors. One event guide also appends
 * the current account to a JSON list kept in shared preferences each time it initialises. The
 * youth-mode reminder hands out one reusable instance and reports a confirm tap to a listener.
 */
package com.talbevia.live.dialog

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.example.basebean.bean.ActiveBean
import com.example.basebean.bean.InLocalAccountBean
import com.example.basebean.bean.SignBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.helper.UserInfoManager
import com.quararen.ut.SpUtil

/**
 * Every caller in this file passes false for needCancel.
 */
private fun tip(title: String, content: String, confirm: String, cancel: Boolean) = Bundle().apply {
    putString("title", title)
    putString("content", content)
    putString("confirm", confirm)
    putBoolean("needCancel", cancel)
}

/** The daily sign-in prompt. */
class SignDialog : CommonTipDialog() {
    companion object {
        @JvmStatic
        fun newInstance(sign: SignBean) = SignDialog().also {
            // Day and reward are read into the string when the dialog is built, so later changes
            // to the bean don't reach it.
            it.arguments = tip("每日签到", "第${sign.day}天签到：${sign.reward}", "签到", false)
        }
    }
}

/** An activity announcement. */
class ActiveDialog : CommonTipDialog() {
    companion object {
        @JvmStatic
        fun newInstance(active: ActiveBean) = ActiveDialog().also {
            it.arguments = tip(active.title, active.content, "知道了", false)
        }
    }
}

/** An anchor invited the user to their room. */
class InviteRoomDialog : CommonTipDialog() {
    init {
        // Setting arguments in the constructor means a dialog made with the no-argument
        // constructor already carries its text.
        arguments = tip("邀请", "主播邀请你进入直播间", "知道了", false)
    }
}

/** The Maotai event guide; once shown, the account joins the list of accounts that saw it. */
class GuideMaotaiDialog : CommonTipDialog() {
    init {
        arguments = tip("茅台活动", "参与活动赢取好礼", "知道了", false)
    }

    override fun init() {
        super.init()
        val sp = SpUtil.getInstance(SPConstant.MaoTai.spName)
        // When parseArray returns null the list starts empty, and the ArrayList copy gives a list
        // an entry can be added to.
        val accounts = ArrayList(JSON.parseArray(sp.getString(SPConstant.MaoTai.KEY_HAS_SHOW), InLocalAccountBean::class.java) ?: emptyList())
        // The account is appended without a duplicate check, so a second showing for the same user
        // lists that account twice.
        accounts.add(InLocalAccountBean().apply { account = UserInfoManager.getUserId().toString() })
        // The whole list is serialised and written back on every init.
        sp.putString(SPConstant.MaoTai.KEY_HAS_SHOW, JSON.toJSONString(accounts))
    }
}

/** The daily youth-mode reminder, one instance for the app. */
class YouthModeDialog : CommonTipDialog() {
    interface ClickDismiss {
        fun onClickDismiss()
    }

    private var clickDismiss: ClickDismiss? = null

    init {
        arguments = tip("青少年模式", "为呵护未成年人健康成长，可在设置中开启青少年模式", "我知道了", false)
    }

    fun setClickDismiss(listener: ClickDismiss) {
        clickDismiss = listener
    }

    override fun onConfirm() {
        super.onConfirm()
        // The listener runs after the base confirm handling.
        clickDismiss?.onClickDismiss()
    }

    companion object {
        private var instance: YouthModeDialog? = null

        @JvmStatic
        fun getInstance(): YouthModeDialog {
            // A new dialog replaces the cached one when there is none or it is not attached, so a
            // showing instance is reused and a dismissed one is rebuilt.
            if (instance?.isAdded != true) instance = YouthModeDialog()
            return instance!!
        }
    }
}

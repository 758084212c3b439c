/*
 * A centred, non-cancelable dialog for binding a phone number. Typing in the phone field updates
 * phoneNum, shows or hides the clear icon, and enables the send-code button at exactly 11
 * characters. A click checks the number's format and asks PhoneBindViewModel to send an SMS. Each
 * emission of showTimeCountLiveData reveals the code row, hides and re-enables the send button,
 * and starts a 60-second countdown. Typing the code updates codeNum and enables the bind button. A
 * true bind result closes the dialog, shows a toast and posts an EventBus message.
 */
package com.galmeto.base.dialog

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.example.basebean.bean.event.MessageEvent
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.service.PhoneBindViewModel
import com.galmeto.base.utils.TimeCountUtil
import com.galmeto.base.utils.VerificationUtils

import org.greenrobot.eventbus.EventBus

class PhoneBindDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * 60 * 1000.toLong() gives 60000 ms, so the countdown runs for one minute.
     */
    private val timeCountUtil = TimeCountUtil(60 * 1000.toLong())
    /**
     * Refreshed by checkEditText on every edit of the phone field, then read by onClick when
     * sending the SMS and when binding.
     */
    private lateinit var phoneNum: String
    /**
     * Refreshed by checkCodeEditText from the code field, then passed with phoneNum to bindPhone.
     */
    private lateinit var codeNum: String

    /**
     * Looked up lazily and scoped to this fragment, so each use after the first returns the same
     * view model instance.
     */
    private val bindVm: PhoneBindViewModel by lazy { getBindViewModel() }

    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    private fun getBindViewModel(): PhoneBindViewModel {
        return ViewModelProviders.of(this).get(PhoneBindViewModel::class.java)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_phone_bind
    }

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Two observers are registered on showTimeCountLiveData, and both run on each emission:
        // this one swaps btn_code for the code row and starts the countdown, and the next one
        // re-enables btn_code.
        bindVm.showTimeCountLiveData.observe(this) {
            requireView().findViewById<RelativeLayout>(R.id.rl_code_edit).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_code).visibility = View.GONE
            timeCountUtil.start()
        }
        bindVm.showTimeCountLiveData.observe(this) {
            requireView().findViewById<Button>(R.id.btn_code).isEnabled = true
        }
        bindVm.bindPhoneLivedata.observe(this) {
            // Only a true result acts here; false leaves the dialog open so the user can try
            // again.
            if (it) {
                this.dismiss()
                this.activity?.let { context ->
                    Toast.makeText(context, R.string.bind_phone_success, Toast.LENGTH_SHORT).show()
                }
                // Posted after the dismiss so that subscribers elsewhere can refresh once the
                // binding succeeds.
                EventBus.getDefault().post(MessageEvent("BIND_SUCCESS_REFRESH_WEB"))
            }
        }
    }

    override fun init() {
        // Registers the countdown helper on this fragment's lifecycle so that it receives this
        // fragment's lifecycle events.
        lifecycle.addObserver(timeCountUtil)

        // The button starts disabled, and checkEditText enables it only once the phone field holds
        // exactly 11 characters.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled = false
        requireView().findViewById<EditText>(R.id.etUserId).addTextChangedListener(mTextWatcher)
        requireView().findViewById<EditText>(R.id.etCode).addTextChangedListener(codeTextWatcher)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wechat_bind).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_time_count).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAccountDel).setOnClickListener(this)

        // Each tick shows whole seconds by integer division, so 45500 ms remaining shows as 45s.
        // onFinish re-enables the label, and a click on it resends through onClick.
        timeCountUtil.setTimeCountUtilListener(object : TimeCountUtil.TimeCountUtilListener {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tv_time_count).text = "重新发送"
                requireView().findViewById<TextView>(R.id.tv_time_count).isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.tv_time_count).isEnabled = false
                requireView().findViewById<TextView>(R.id.tv_time_count).text = ("${millisUntilFinished / 1000}s")
                requireView().findViewById<Button>(R.id.btn_code).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btn_login).visibility = View.VISIBLE

            }

        })
    }

    /**
     * Only afterTextChanged does any work, so the button state is recomputed once the edit is
     * complete.
     */
    private val mTextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            checkEditText()

        }
    }

    private val codeTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            checkCodeEditText()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }

    private fun checkCodeEditText() {
        codeNum = requireView().findViewById<EditText>(R.id.etCode).text.toString()
        // The bind button is enabled only when both the code and the phone number are non-empty.
        // Its text colour follows this state, white when enabled and color_bfbfbf when not.
        this.requireView().findViewById<Button>(R.id.btn_login).isEnabled = codeNum.isNotEmpty() && phoneNum.isNotEmpty()
        requireView().findViewById<Button>(R.id.btn_login).setTextColor(if (requireView().findViewById<Button>(R.id.btn_login).isEnabled) resources.getColor(R.color.white) else resources.getColor(R.color.color_bfbfbf))

    }

    private fun checkEditText() {
        phoneNum = requireView().findViewById<EditText>(R.id.etUserId).text.toString()
        // This checks length only, so 10 characters keep the button disabled. The real format
        // check is VerificationUtils.machPhoneNum in onClick.
        requireView().findViewById<Button>(R.id.btn_code).isEnabled = phoneNum.length == 11
        requireView().findViewById<Button>(R.id.btn_code).setTextColor(if (requireView().findViewById<Button>(R.id.btn_code).isEnabled) resources.getColor(R.color.white) else resources.getColor(R.color.color_bfbfbf))

        // The clear icon shows only while there is text. Clearing the field runs this method
        // again, which hides the icon.
        if (phoneNum.isNotEmpty()) {
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivAccountDel).visibility = View.GONE

        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> this.dismiss()
            R.id.ll_wechat_bind -> {

            }
            // The first send button and the countdown label share this branch, so a resend repeats
            // the same format check and request.
            R.id.tv_time_count, R.id.btn_code -> {
                if (!VerificationUtils.machPhoneNum(phoneNum)) {
                    "手机号码格式不正确".asToast()
                } else {
                    bindVm.sendSms(phoneNum, "4")
                }
            }

            R.id.btn_login -> {
                //绑定手机号
                bindVm.bindPhone(phoneNum, codeNum)
            }
            // Clearing the text fires mTextWatcher, which disables btn_code and hides this icon.
            R.id.ivAccountDel -> requireView().findViewById<EditText>(R.id.etUserId).text.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

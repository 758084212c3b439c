/*
 * A phone-number and password login screen that sends the typed credentials to LoginViewModel and
 * reacts to the result through a LoginResultListener. A shared TextWatcher re-checks both fields
 * after every edit and enables the login button only when the user id has at least 2 characters
 * and the password at least 8. A click disables the button and starts the login. The listener then
 * shows or hides a loading dialog, shows the error and re-enables the button on failure, or closes
 * this screen and any open LoginActivity on success.
 */
package com.galmeto.biz.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.bean.LoginModel
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseActivity
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.login_phone_activity.*

class LoginByPhoneActivity : BaseActivity<LoginViewModel>() {
    override fun observeLiveData() {
        // The view model keeps this handler only in a WeakReference, so registering the activity
        // does not keep it alive after the view model is cleared.
        viewModel.setActivityHandler(this)

        viewModel.setResulListener(object : LoginViewModel.LoginResultListener {

            override fun onLoginStart() {
                showLoadDialog("")
            }

            override fun onLoginFailed(e: Throwable) {
                hideLoadDialog()
                // With loginType 1 the toast shows only the server message; any other type puts a
                // fixed failure line above it.
                if (loginType == 1) {
                    ToastUtil.show(this@LoginByPhoneActivity, Utility.getErrMsg(e.message))
                } else {
                    ToastUtil.show(
                        this@LoginByPhoneActivity,
                        "登录失败" + "\n" + Utility.getErrMsg(e.message)
                    )
                }
                // Turns the button back on after onLoginClick turned it off; without this it would
                // stay off until the user edits a field.
                btn_login.isEnabled = true
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                // loginType 1 only closes the screens; any other type also hides the dialog,
                // passes the result to EnvironmentConfig and opens the main route first.
                if (loginType == 1) {
                    ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                    finish()
                } else {
                    hideLoadDialog()
                    EnvironmentConfig.onLogin(loginData)
                    PRouter.route(this@LoginByPhoneActivity, "/main/main")
                    ActivityManager.getActivity(LoginActivity::class.java)?.finish()
                    finish()
                }
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.login_phone_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        setTitle("登录")
        etUserId.addTextChangedListener(mTextWatcher)
        etPassWord.addTextChangedListener(mTextWatcher)
        btn_login.setOnClickListener {
            onLoginClick(it)
        }

        btn_forgetPwd.setOnClickListener {
            PRouter.route(this, "/userCenter/modifyPwdByPhone")
        }
    }

    // 为 1 时以当前登录用户的 uid 登录
    @JvmField
    var loginType = 0

    private fun onLoginClick(view: View) {
        // The button stays off until onLoginFailed turns it back on, which blocks a second
        // submission while a request is running.
        btn_login.isEnabled = false
        var userId = etUserId.text.toString()
        var passWord = etPassWord.text.toString()
        viewModel.login(userId, passWord, loginType)
    }

    private fun updateLoginButton() {
        var userId = etUserId.text.toString()
        var passWord = etPassWord.text.toString()
        // For example, "ab" with "12345678" enables the button, while "a" or a 7-character
        // password leaves it off.
        var userIdLenth = userId.length > 1
        var passWordLenth = passWord.length > 7
        btn_login.isEnabled = userIdLenth && passWordLenth
    }


    // One watcher serves both fields and acts only in afterTextChanged, so the button state is
    // recomputed after each edit in either field.
    private val mTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateLoginButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }
}

/*
 * Drives a login screen where the user enters an id and password, ticks an agreement checkbox, and
 * then submits credentials, continues as a guest, or starts a Weixin OAuth flow, each through the
 * view model. Results come back through the listener registered in observeLiveData. That listener
 * shows or hides the loading dialog and then either routes to the main screen or returns to the
 * caller, depending on loginSource. loginSource and tipMessage are filled by ARouter injection in
 * setViewData and keep their defaults until then. A delayed runnable hides a loading dialog still
 * showing on resume, and onPause cancels it.
 */
package com.galmeto.biz.login

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.example.basebean.ConstantCacha
import com.example.basebean.UserInfoBean
import com.example.basebean.bean.LoginModel
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.example.basebean.bean.WebTransportModel
import com.quararen.lib_multi_share.IPlatform
import com.quararen.lib_multi_share.IcedShare
import com.quararen.lib_multi_share.PlatformType
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.dialog.AgreePrivacyTipDialog
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.utils.Utility
import com.galmeto.bzupdate.UpdateHelper
import kotlinx.android.synthetic.main.login_activity.*
import web.WebActivity

/**
 * 登录界面
 */
class LoginActivity : BaseActivity<LoginViewModel>(), View.OnClickListener {

    /**
     * With 0, back exits the app and a successful login routes to the main screen. With 1, a
     * successful login goes back and errors are shown without the failure prefix. Any other value
     * uses normal back handling but behaves like 0 for messages and success routing.
     */
    @JvmField
    @Autowired
    var loginSource = 0
    var agreementAccepted = false
    var switchEnabled = false

    private var loginPending = false

    var protocolDialog: ProtocolDialog? = null
    var commonTipDialog: CommonTipDialog? = null

    /**
     * When non-empty after injection, setViewData shows it in a tip dialog with no cancel button.
     */
    @JvmField
    @Autowired
    var tipMessage = ""

    /**
     * Only afterTextChanged acts, so the button state is recomputed once per edit in either field.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = updateLoginButtonState()
    }

    /**
     * Registers the login result callbacks, the update check result and the guest switch before
     * the view model starts its requests in initView and setViewData.
     */
    override fun observeLiveData() {
        viewModel.setActivityHandler(this)
        viewModel.setResulListener(object : LoginViewModel.LoginResultListener {
            override fun onLoginStart() {
                LogUtil.d("lgoin--onLoginStart")
                showLoadDialog("")
            }

            override fun onLoginFailed(e: Throwable) {
                LogUtil.d("lgoin--onLoginFailed")
                // Re-enables the button that the click handler disabled before calling login.
                btn_login.isEnabled=true
                // Server code 500 always shows the fixed wrong-credentials message, whatever
                // loginSource is.
                if (e is RenovaceException) {
                    if (e.code == 500) {
                        ToastUtil.show(this@LoginActivity, "用户名或密码错误")
                    } else {
                        // For source 1 the bare error text is shown. Every other source gets a
                        // login-failed line followed by the error text.
                        if (loginSource == 1) {
                            ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                        } else {
                            ToastUtil.show(this@LoginActivity, "登录失败\n" + Utility.getErrMsg(e.message))
                        }
                    }
                } else {
                    if (loginSource == 1) {
                        ToastUtil.show(this@LoginActivity, Utility.getErrMsg(e.message))
                    } else {
                        ToastUtil.show(this@LoginActivity, "登录失败\n" + Utility.getErrMsg(e.message))
                    }
                }
                // The loading dialog is hidden only after the toast is queued, on every failure
                // branch.
                hideLoadDialog()
            }

            override fun onLoginSuccess(loginData: LoginModel) {
                // For source 1 this goes through onBackPressed, which for a non-zero source just
                // pops this activity.
                if (loginSource == 1) {
                    onBackPressed()
                } else {
                    LogUtil.d("lgoin--onLoginSuccess")
                    hideLoadDialog()
                    // The login data is handed to EnvironmentConfig before routing to the main
                    // screen and finishing this one.
                    EnvironmentConfig.onLogin(loginData)
                    PRouter.route(this@LoginActivity, "/main/main")
                    finish()
                }
            }
        })
        // A null model means there is nothing to check, so the update helper is only started with
        // a real model.
        viewModel.updataLiveData.observe(this, Observer { model: UpDataModel? ->
            if (model != null) {
                UpdateHelper
                        .with(this@LoginActivity, packageName + ".fileProvider")
                        .checkUpdate(model, false)
            }
        })
        // Shows or removes the guest-login entry; GONE also frees its layout space.
        viewModel.touristSwitch.observe(this, Observer { aSwitch: Switch ->
            if (aSwitch.isSwitchs) {
                findViewById<ConstraintLayout>(R.id.ll_youke).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.ll_youke).visibility = View.GONE
            }

        })

    }

    override fun initView(contentView: View) {
        super.initView(contentView)
        // On Lollipop and later, content is laid out under a transparent status bar. Older
        // versions fall back to a full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        viewModel.fetchTouristSwitch() //游客登录开关
        tvWeixinLast.visibility = View.GONE
        if (UserInfoBean.lastLoginType() == "weixin") {
            tvWeixinLast.visibility = View.VISIBLE
        }
        // Sets the initial background from the layout's enabled state, because
        // updateLoginButtonState only runs after a text change.
        if(btn_login.isEnabled) {
            btn_login.background = ContextCompat.getDrawable(this, R.drawable.shape_login_back_4r)
        }else{
            btn_login.background = ContextCompat.getDrawable(this, R.drawable.shape_login_back_grey)
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.login_activity
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must happen before loginSource and tipMessage are read below and in later
        // click handlers.
        ARouter.getInstance().inject(this)
        loginByWeixin.setOnClickListener(this);
        findViewById<ConstraintLayout>(R.id.ll_youke).setOnClickListener(this);
        // Returning true consumes long presses on the root view, so nothing further handles them.
        mRootView.setOnLongClickListener { true }
        setTitle("登录")
        etUserId.addTextChangedListener(textWatcher)
        etPassWord.addTextChangedListener(textWatcher);
        // If the agreement box is unchecked, confirming the dialog only ticks it, and the user
        // must tap again to log in. Otherwise the button is disabled until onLoginFailed
        // re-enables it, so repeated taps cannot send duplicate requests.
        btn_login.setOnClickListener { v: View? ->
            if (!isAgreeCheckboxChecked()) {
                showAgreePrivacyTipDialog {
                    cbAgree.isChecked = true
                }
                return@setOnClickListener
            }
            btn_login.isEnabled=false
            val userId = etUserId.text.toString()
            val passWord = etPassWord.text.toString()
            viewModel.login(userId, passWord, loginSource)
        }

        btn_forgetPwd.setOnClickListener { v: View? -> PRouter.route(this@LoginActivity, "/userCenter/modifyPwdByPhone") }
        tvUserPrivate.setOnClickListener(this)
        tvUserAgreement.setOnClickListener(this)
        viewModel.checkVersion()
        if (!TextUtils.isEmpty(tipMessage)) {
            val dialogTwo = CommonTipDialog.TipBuild().setTittle("")
                    .setContent(tipMessage).isNeedCancelBtn(false).build()
            dialogTwo.show(supportFM)
        }
        // A pending reconfirmation forces the box unchecked. Otherwise it restores the stored read
        // flag, which defaults to false when never saved.
        if (ConstantCacha.needReconfirmProtocol) {
            cbAgree.isChecked = false
        } else {
            cbAgree.isChecked = SpUtil.getInstance("protocolConfig").getBoolean("isReadProtocol", false)
        }
    }

    /**
     * Wraps the dialog's positive click so the base handling runs first, then the caller's action
     * receives the dialog instance.
     */
    fun showAgreePrivacyTipDialog(onConfirmClicked: (dialog: AgreePrivacyTipDialog) -> Unit) {
        val dialog: AgreePrivacyTipDialog = AgreePrivacyTipDialog()
        dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(fragment: DialogFragment, any: Any) {
                super.onDialogPositiveClick(fragment, any)
                onConfirmClicked(dialog)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Cancels any pending delayed hide and hides the dialog immediately, so no runnable fires
     * while paused.
     */
    override fun onPause() {
        super.onPause()
        MainThreadHelper.removeCallbacks(hideRunnable)
        hideLoadDialog()
        LogUtil.d("login--onPause")
    }

    /**
     * If the loading dialog survived into resume, for example on return from an OAuth screen, it
     * is hidden after 3000 ms. Removing the callback first keeps only one pending hide.
     */
    override fun onResume() {
        super.onResume()
        if (loadDialog != null && loadDialog.isShowing) {
            MainThreadHelper.removeCallbacks(hideRunnable)
            MainThreadHelper.postDelayed(hideRunnable, 3000)
        }
        LogUtil.d("lgoin--onResume")
    }

    fun isAgreeCheckboxChecked():Boolean {
        return findViewById<CheckBox>(R.id.cbAgree).isChecked
    }

    private fun updateLoginButtonState() {
        val username = etUserId.text.toString()
        val password = etPassWord.text.toString()
        // The id needs at least 2 characters and the password at least 8. For example, "ab" with
        // "12345678" enables the button, while a 7-character password keeps it disabled and grey.
        val isUsernameValid = username.length > 1
        val isPasswordValid = password.length > 7
        btn_login.isEnabled = isUsernameValid && isPasswordValid
        if(btn_login.isEnabled) {
            btn_login.background = ContextCompat.getDrawable(this, R.drawable.shape_login_back_4r)
        }else{
            btn_login.background = ContextCompat.getDrawable(this, R.drawable.shape_login_back_grey)
        }
    }
    private val hideRunnable: Runnable = object : Runnable {
        override fun run() {
            hideLoadDialog()
        }
    }

    /**
     * Views are matched by reference identity, and an unmatched view does nothing.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<ConstraintLayout>(R.id.ll_youke)) {
            // If agreement is still missing, guest login starts only after the dialog is confirmed
            // and the box is ticked.
            if (isAgreeCheckboxChecked()) {
                viewModel.loginAsTourist()
            } else {
                showAgreePrivacyTipDialog {
                    cbAgree.isChecked = true
                    viewModel.loginAsTourist()
                }
            }
        } else if (v === tvUserPrivate) {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "隐私政策"
            // Only the locale country "CN" selects the first URL. Every other country, including
            // an empty one, gets the second.
            if ((resources.configuration.locale.country == "CN")) {
                webTransportModel.url=WebUrlConfig.getPrivacyscCh()
            }else{
                webTransportModel.url=WebUrlConfig.getPrivacyscHk()
            }
            WebActivity.start(this,webTransportModel);
        } else if (v === tvUserAgreement) {
            val webTransportModel = WebTransportModel()
            webTransportModel.title = "用户协议"
            if ((resources.configuration.locale.country == "CN")) {
                webTransportModel.url= WebUrlConfig.getLanprotocolscCh()
            }else{
                webTransportModel.url=WebUrlConfig.getLanprotocolscHk()
            }
            WebActivity.start(this, webTransportModel)
        } else if (v === loginByWeixin) {
            // Weixin login does not check the agreement box here, unlike the password and guest
            // paths.
            viewModel.oauthLogin(this, PlatformType.WEIXIN, loginSource)
        }
    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("lgoin--onActivityResult $requestCode --- $resultCode")
        // For QQ, the result is forwarded to the platform to finish its flow. For any other
        // platform, a cancelled result just hides the loading dialog.
        if (IcedShare.currentPlatformType() === PlatformType.QQ) {
            val platform: IPlatform? = IcedShare.currentPlatform()
            platform?.onActivityResult(this, data, requestCode, resultCode)
        } else if (resultCode == RESULT_CANCELED) {
            hideLoadDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        LogUtil.d("onBackPressed")
        // When this is the entry screen (source 0), back exits the whole app instead of returning
        // to an earlier activity.
        if (loginSource == 0){
            ActivityManager.getInstance().exitApp()
        }else{
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Generated once, when the companion object is first initialized, and shared by all
         * instances.
         */
        val requestCode = RequestCodeCreator.generate()
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}

package com.galmeto.base.service

import android.app.Application
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** ViewModel of the account settings (WeChatBindDialog holds one). */
class SettingViewModel(application: Application) : BaseViewModel(application, null)

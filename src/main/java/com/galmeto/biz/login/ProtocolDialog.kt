package com.galmeto.biz.login

/** The agreement and privacy policy dialog of the login screen. */
class ProtocolDialog : ProtocolTipDialog()

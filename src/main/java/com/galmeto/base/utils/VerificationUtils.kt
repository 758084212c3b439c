package com.galmeto.base.utils

object VerificationUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** True for an 11-digit mainland mobile number. */
    @JvmStatic
    fun machPhoneNum(phone: String?): Boolean = phone != null && PHONE.matches(phone)
}

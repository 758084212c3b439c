package com.galmeto.base.service.recharge

/** Remembers what the recharge that the pay page is opened for is meant for. */
object RechargeService {
    @JvmStatic
    var pendingType: String? = null
        private set

    @JvmStatic
    fun recharge(type: String) {
        pendingType = type
    }
}

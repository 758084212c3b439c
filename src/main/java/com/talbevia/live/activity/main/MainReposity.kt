package com.talbevia.live.activity.main

import com.example.basebean.bean.ActiveBean
import com.example.basebean.bean.AppConfigBean
import com.example.basebean.bean.MaoTaiBean
import com.example.basebean.bean.SignBean
import com.future.network.NetworkManager
import io.reactivex.Observable

/** The main screen's own backend calls: web config, Maotai event, daily sign-in, activity, socket and emulator switches. */
class MainReposity {
    private val net get() = NetworkManager.getInstance()

    fun appConfig(): Observable<AppConfigBean> = net.post("main/appConfig", emptyMap(), AppConfigBean::class.java)

    fun maoTai(uid: Int): Observable<MaoTaiBean> = net.post("main/maotai", mapOf("uid" to uid), MaoTaiBean::class.java)

    /** Signs the user in for today; day 0 when they already signed today. */
    fun sign(uid: Int): Observable<SignBean> = net.post("main/sign", mapOf("uid" to uid), SignBean::class.java)

    /** The running activity; an empty title when there is none. */
    fun active(uid: Int): Observable<ActiveBean> = net.post("main/active", mapOf("uid" to uid), ActiveBean::class.java)

    fun socketSwitch(): Observable<Int> = net.post("main/socketSwitch", emptyMap(), Int::class.javaObjectType)

    /** Whether the app may run on an emulator. */
    fun emulatorAllowed(): Observable<Boolean> = net.post("main/emulator", emptyMap(), Boolean::class.javaObjectType)
}

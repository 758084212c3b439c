/*
 * Each method turns one configuration request into an Observable. The host config is read from a
 * plain URL stream and parsed with fastjson on an IO thread, and its result is delivered on the
 * main thread. The other methods call NetworkManager.post with a parameter map and the bean class
 * to parse into.
 */
package com.galmeto.base.service.config

import com.alibaba.fastjson.JSON
import com.example.basebean.bean.BootImg
import com.example.basebean.bean.HostBean
import com.example.basebean.bean.Switch
import com.example.basebean.bean.UpDataModel
import com.future.network.NetworkManager
import com.galmeto.base.bean.config.ShowAdConf
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

/** The app's configuration: host config, named switches, boot image, splash-ad config and latest version. */
class ConfigReposity {
    /**
     * A getter, so each use reads NetworkManager.getInstance() again instead of holding one
     * instance.
     */
    private val net get() = NetworkManager.getInstance()

    /** The host config document at [url] (a full address, fetched with GET). */
    fun getHostConfig(url: String): Observable<HostBean.HostConfig> =
        Observable.fromCallable {
            val text = URL(url).openStream().bufferedReader().use { it.readText() }
            // A body that parses to null, or a document with no data, fails the Observable with
            // RenovaceException code -1.
            JSON.parseObject(text, HostBean::class.java)?.getData() ?: throw RenovaceException(-1, "no host config")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getSwitchs(uid: Int, name: String, versionCode: String): Observable<Switch> =
        net.post("config/switch", mapOf("uid" to uid, "name" to name, "versionCode" to versionCode), Switch::class.java)

    fun getBootImg(): Observable<BootImg> = net.post("config/bootImg", emptyMap(), BootImg::class.java)

    fun getShowAdConf(appId: String): Observable<ShowAdConf> =
        net.post("config/showAdConf", mapOf("appId" to appId), ShowAdConf::class.java)

    fun getVersion(platform: String, appId: String, type: String): Observable<UpDataModel> =
        net.post("config/version", mapOf("platform" to platform, "appId" to appId, "type" to type), UpDataModel::class.java)
}

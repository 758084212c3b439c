package com.future.network

import android.app.Application
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.quararen.logger.LogUtil
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Calls the backend: a form POST to EnvironmentConfig.API_HOST + path, answered with
 * {"code":200,"msg":"","data":...}. Any other code, or an HTTP error, arrives as RenovaceException.
 * Results are delivered on the main thread.
 */
class NetworkManager private constructor() {

    fun init(application: Application) {
        // A stream subscribed without an error handler logs the error instead of ending the process.
        RxJavaPlugins.setErrorHandler { LogUtil.e("unhandled: $it") }
        LogUtil.d("network for ${application.packageName}: ${EnvironmentConfig.API_HOST}")
    }

    fun <T> post(path: String, params: Map<String, Any?>, cls: Class<T>): Observable<T> =
        call(path, params) { JSON.parseObject(it, cls) }

    fun <T> postList(path: String, params: Map<String, Any?>, cls: Class<T>): Observable<List<T>> =
        call(path, params) { JSON.parseArray(it, cls) }

    private fun <T> call(path: String, params: Map<String, Any?>, parse: (String) -> T?): Observable<T> =
        Observable.fromCallable {
            parse(request(path, params)) ?: throw RenovaceException(-1, "empty data: $path")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** Returns the "data" member of the answer as JSON text. */
    private fun request(path: String, params: Map<String, Any?>): String {
        val body = params.filterValues { it != null }.entries.joinToString("&") {
            it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
        }
        val conn = URL(EnvironmentConfig.API_HOST + path).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            UserInfoManager.userToken?.let { conn.setRequestProperty("token", it) }
            conn.outputStream.use { it.write(body.toByteArray()) }
            val status = conn.responseCode
            val stream = if (status < 400) conn.inputStream else conn.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            val answer = if (text.startsWith("{")) JSON.parseObject(text) else JSONObject()
            val code = answer.getIntValue("code").takeIf { answer.containsKey("code") } ?: status
            if (status >= 400 || code != 200) {
                throw RenovaceException(code, answer.getString("msg") ?: "HTTP $status")
            }
            return answer.getString("data") ?: ""
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        private val instance = NetworkManager()

        @JvmStatic
        fun getInstance(): NetworkManager = instance
    }
}

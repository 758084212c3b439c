/*
 * Routes by path name. RouteTable maps the Postcard's path to an activity class name, and route()
 * starts that activity with the Postcard's extras. A missing context falls back to the application
 * given to init().
 */
package com.quararen.prouter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil

/** Opens the activity that RouteTable names for a path, with the Postcard's extras. */
object PRouter {
    private var app: Application? = null
    private var debug = false

    /** Init: the application opens routes asked for without a context. */
    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        app = application
        this.debug = debug
    }

    @JvmStatic
    fun route(context: Context?, path: String) {
        // Builds a bare Postcard for the path and routes it with no callback.
        route(context, ARouter.getInstance().build(path), null)
    }

    @JvmStatic
    @JvmOverloads
    fun route(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) {
        val name = RouteTable.routes[postcard.path]
        val ctx = context ?: app
        // Without a class name or any context nothing starts; the log and the NOT_FOUND callback
        // are the only result.
        if (name == null || ctx == null) {
            LogUtil.e("no route for ${postcard.path}")
            callBack?.onError(PRouterCallBack.TYPE.NOT_FOUND, "no route for ${postcard.path}")
            return
        }
        val intent = Intent().setClassName(ctx, name).putExtras(postcard.extras)
        // Starting from the application or another non-Activity context needs a new task.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (debug) LogUtil.d("route ${postcard.path} -> $name")
        ctx.startActivity(intent)
        callBack?.onSuccess()
    }
}

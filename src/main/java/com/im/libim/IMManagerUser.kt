/*
 * Keeps the installed IM service, its context, the SDK settings, the profile provider and the user
 * credentials in companion fields. They are shared process-wide and set by calls rather than by
 * construction.
 */
package com.im.libim

import android.content.Context

/** The IM installed in the app, and the credentials of its user. */
class IMManagerUser {
    class UserConfig(var userId: String = "", var userSig: String = "")

    companion object {
        private var imService: IMService? = null
        private var context: Context? = null
        private var sdkConfig: SdkConfig? = null
        private var userinfoProvider: UserinfoProvider? = null
        /**
         * One shared, mutable instance whose fields start empty.
         */
        val userConfig = UserConfig()

        fun init(service: IMService, context: Context) {
            imService = service
            this.context = context
        }

        /**
         * Null until init has run.
         */
        fun getImService(): IMService? = imService

        fun setSdkConfig(config: SdkConfig) {
            sdkConfig = config
        }

        fun setUserinfoProvider(provider: UserinfoProvider) {
            userinfoProvider = provider
        }
    }
}

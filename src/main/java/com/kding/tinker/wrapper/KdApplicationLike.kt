package com.kding.tinker.wrapper

import android.app.Application
import android.content.Intent
import com.tencent.tinker.entry.DefaultApplicationLike

/** The app's ApplicationLike base under Tinker. */
open class KdApplicationLike(
    application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent
) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent)

package com.galmeto.base.ext

import android.widget.Toast
import com.quararen.ut.AppCache

/** Shows this text as a short toast. */
fun String.asToast() {
    Toast.makeText(AppCache.getContext(), this, Toast.LENGTH_SHORT).show()
}

/*
 * Shows short toasts built by ToastFactory's current IToast, moving the work onto the main thread
 * when called from another thread.
 */
package com.quararen.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {

    /** Shows a short toast; callable from any thread. */
    public static void show(final Context context, final CharSequence msg) {
        if (context == null) return;
        // Calls from other threads repost themselves to the main looper, where the same checks run
        // again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
            return;
        }
        // The application context keeps the toast from holding the caller's activity; a custom
        // IToast that returns null shows nothing.
        Toast toast = ToastFactory.get().show(context.getApplicationContext(), msg, Toast.LENGTH_SHORT, 0, 0, 0);
        if (toast != null) toast.show();
    }

    public static void show(Context context, @StringRes int resId) {
        if (context != null) show(context, context.getString(resId));
    }
}

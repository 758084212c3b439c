/*
 * Holds the one IToast that ToastUtil uses to build toasts: init replaces it, and get hands it out
 * within the package.
 */
package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {
    /**
     * The default ignores gravity and offsets and makes a plain toast.
     */
    private static IToast impl = new IToast() {
        @Override
        public Toast show(Context context, CharSequence msgStr, int duration, int gravity, int xOffset, int yOffset) {
            return Toast.makeText(context, msgStr, duration);
        }
    };

    /** Sets the implementation that makes every toast. */
    public static void init(IToast toastImpl) {
        impl = toastImpl;
    }

    static IToast get() {
        return impl;
    }
}

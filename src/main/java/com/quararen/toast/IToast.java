package com.quararen.toast;

import android.content.Context;
import android.widget.Toast;

/** Makes the toast that ToastUtil shows. */
public interface IToast {
    Toast show(Context context, CharSequence msgStr, int duration, int gravity, int xOffset, int yOffset);
}

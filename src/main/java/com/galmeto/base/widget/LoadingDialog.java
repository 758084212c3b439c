/*
 * A singleton that holds at most one dialog. showLoadingDialog first dismisses any earlier dialog,
 * then shows a new one with a spinner on the given context. cancelLoadingDialog dismisses the
 * dialog if it is showing and forgets it.
 */
package com.galmeto.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The one loading spinner shown while a screen's first data loads. */
public class LoadingDialog {
    private static final LoadingDialog instance = new LoadingDialog();
    private Dialog dialog;

    public static LoadingDialog getInstance() {
        return instance;
    }

    public void showLoadingDialog(Context context) {
        cancelLoadingDialog();
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public void cancelLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

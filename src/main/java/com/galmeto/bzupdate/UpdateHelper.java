/*
 * Compares the server's version model with the installed version code and, when the server's is
 * newer, shows an AlertDialog whose main button opens the model's url in a viewing activity. A
 * forced update removes every way to close the dialog except that button.
 */
package com.galmeto.bzupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.example.basebean.bean.UpDataModel;
import com.quararen.ut.AppUtil;

/** Offers the server's newer version, if there is one, in a dialog that opens its download address. */
public class UpdateHelper {
    private final Activity activity;
    private final String authority;

    private UpdateHelper(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    public static UpdateHelper with(Activity activity, String authority) {
        return new UpdateHelper(activity, authority);
    }

    /** Returns whether a newer version was offered. */
    public boolean checkUpdate(UpDataModel model, boolean force) {
        // Example: with version 12 installed, a model of 13 shows the dialog, while a model of 12
        // or 11 returns false. An activity that is already finishing also returns false.
        if (model.versionCode <= AppUtil.getVersionCode(activity) || activity.isFinishing()) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + model.versionName)
                .setMessage(model.content)
                .setCancelable(!(force || model.force))
                .setPositiveButton("立即更新", (d, w) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(model.url))));
        // Either force flag makes the update forced, so the dialog has no cancel and no "later"
        // button.
        if (!(force || model.force)) builder.setNegativeButton("以后再说", null);
        builder.show();
        return true;
    }
}

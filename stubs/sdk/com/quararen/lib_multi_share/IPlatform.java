// Stand-in for the in-house social sign-in/share library: one platform's result hook.
package com.quararen.lib_multi_share;

import android.app.Activity;
import android.content.Intent;

public interface IPlatform {
    void onActivityResult(Activity activity, Intent data, int requestCode, int resultCode);
}

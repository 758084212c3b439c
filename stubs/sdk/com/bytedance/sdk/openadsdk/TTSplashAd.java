// Stand-in for a Pangle splash ad: a plain full-screen view marked "广告 <code id>".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final TextView view;

    TTSplashAd(Context context, AdSlot slot) {
        view = new TextView(context);
        view.setText("广告 " + slot.codeId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#FFF3E0"));
    }

    public View getSplashView() {
        return view;
    }
}

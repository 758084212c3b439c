// Stand-in for a Pangle express ad: a plain view marked "广告" with a "×" that opens the dislike choice
// (the first reason is taken at once); render() hands that view to the listener; destroy() empties it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final FrameLayout view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new FrameLayout(context);
        TextView label = new TextView(context);
        label.setText("广告 " + slot.codeId);
        label.setBackgroundColor(Color.parseColor("#FFF3E0"));
        label.setPadding(24, 48, 24, 48);
        view.addView(label);
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        // Tapping × here calls onShow and then onSelected with the first reason at once, where
        // Pangle shows a dislike dialog and waits for the user to choose.
        close.setOnClickListener(v -> {
            if (dislike != null) {
                dislike.onShow();
                dislike.onSelected(0, "不感兴趣", false);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored here; Pangle uses it to show the dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void render() {
        if (listener == null) return;
        if (destroyed) listener.onRenderFail(view, "destroyed", 1);
        else listener.onRenderSuccess(view, slot.width, slot.height);
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        view.removeAllViews();
    }
}

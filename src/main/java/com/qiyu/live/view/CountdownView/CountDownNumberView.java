package com.qiyu.live.view.CountdownView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talbevia.live.R;

/** Shows "跳过 N" and counts N down once a second from 5; at 0 it tells its listener. */
public class CountDownNumberView extends TextView {
    public static final int SECONDS = 5;

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountDownFinishListener listener;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (left <= 0) {
                if (listener != null) listener.onFinish();
                return;
            }
            show();
            handler.postDelayed(this, 1000L);
        }
    };

    public CountDownNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the countdown. */
    public void start() {
        handler.removeCallbacks(tick);
        left = SECONDS;
        show();
        handler.postDelayed(tick, 1000L);
    }

    /** Stops the countdown. */
    public void stop() {
        handler.removeCallbacks(tick);
    }

    /** Releases the listener. */
    public void clearListener() {
        listener = null;
    }

    /** Sets the listener told when the count reaches 0. */
    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    private void show() {
        setText(getContext().getString(R.string.login_skip, left));
    }
}

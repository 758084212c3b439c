// Stand-in for the HapiPlayer list video view: holds the video, its controller and the play state,
// and follows the lifecycle; it shows no frames (no decoder can run here).
package com.hapi.player.video.list;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifeCircleListVideoPlayer extends FrameLayout implements LifecycleObserver {
    private Uri uri;
    private boolean playing;
    private float volume = 1f;
    private View controller;

    public LifeCircleListVideoPlayer(Context context) {
        this(context, null);
    }

    public LifeCircleListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListEngineManager.add(this);
    }

    public void setUp(Uri uri) {
        reset();
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setController(View controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (uri == null) {
            return;
        }
        ListEngineManager.onStart(this);
        playing = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        playing = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void reset() {
        playing = false;
        ListEngineManager.onReset(this);
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Only stored. No audio plays here, so, unlike the library's player, this changes no sound.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void exitFullScreen() {
    }
}

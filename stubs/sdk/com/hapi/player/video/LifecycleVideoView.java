// Stand-in for the HapiPlayer lifecycle video view: keeps the video, the play state and the state
// listeners, pauses with its lifecycle and stops when it ends; it decodes nothing (no decoder runs here).
package com.hapi.player.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.hapi.player.PlayerStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifecycleVideoView extends FrameLayout implements IVideoPlayer, LifecycleObserver {
    private final List<PlayerStatusListener> listeners = new ArrayList<>();
    private Uri uri;
    private int state = STATE_IDLE;

    public LifecycleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds (add true) or removes a state listener. */
    public void addPlayStatusListener(PlayerStatusListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
            listener.onPlayStateChanged(state);
        } else {
            listeners.remove(listener);
        }
    }

    /** Sets up the video to play; the last one stops. */
    public void setUp(Uri uri, Map<String, String> headers, boolean preLoading) {
        stop();
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** Starts the video from its beginning. */
    public void startPlay() {
        if (uri != null) setState(STATE_PLAYING);
    }

    /** Stops the video. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stop() {
        setState(STATE_IDLE);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        if (state == STATE_PLAYING) setState(STATE_PAUSED);
    }

    @Override
    public void resume() {
        if (state == STATE_PAUSED) setState(STATE_PLAYING);
    }

    private void setState(int state) {
        this.state = state;
        for (PlayerStatusListener listener : new ArrayList<>(listeners)) listener.onPlayStateChanged(state);
    }
}

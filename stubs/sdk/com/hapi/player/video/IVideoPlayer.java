// Stand-in for the HapiPlayer video player interface: the play controls a controller calls.
package com.hapi.player.video;

public interface IVideoPlayer {
    int STATE_IDLE = 0;
    int STATE_PLAYING = 1;
    int STATE_PAUSED = 2;

    /** Is playing. */
    boolean isPlaying();

    /** Is paused. */
    boolean isPaused();

    /** Pause. */
    void pause();

    /** Resume after a pause. */
    void resume();
}

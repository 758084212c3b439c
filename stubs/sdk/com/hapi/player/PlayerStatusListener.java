// Stand-in for the HapiPlayer play-state listener: told each time the player's state changes.
package com.hapi.player;

public interface PlayerStatusListener {
    void onPlayStateChanged(int playState);
}

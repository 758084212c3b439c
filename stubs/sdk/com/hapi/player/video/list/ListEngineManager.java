// Stand-in for the HapiPlayer list engine: knows the list players and which one plays; decodes nothing.
package com.hapi.player.video.list;

import android.content.Context;

import com.hapi.player.engine.EngineType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class ListEngineManager {
    private static final Set<LifeCircleListVideoPlayer> players = Collections.newSetFromMap(new WeakHashMap<>());
    private static LifeCircleListVideoPlayer current;
    private static EngineType engineType;

    private ListEngineManager() {
    }

    public static void initEngine(Context context, EngineType type, boolean cache, boolean loop, boolean mute) {
        engineType = type;
    }

    public static LifeCircleListVideoPlayer currentPlayer() {
        return current;
    }

    /** Stops every list player. */
    public static void releaseAll() {
        for (LifeCircleListVideoPlayer player : new ArrayList<>(players)) {
            player.reset();
        }
        current = null;
    }

    static void add(LifeCircleListVideoPlayer player) {
        players.add(player);
    }

    /** One list player plays at a time: starting one pauses the last. */
    static void onStart(LifeCircleListVideoPlayer player) {
        if (current != null && current != player) {
            current.pause();
        }
        current = player;
    }

    static void onReset(LifeCircleListVideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }
}

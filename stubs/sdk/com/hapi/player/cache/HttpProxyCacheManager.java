// Stand-in for the HapiPlayer video cache proxy: records each video it is asked to pre-cache (and how
// much); it downloads nothing.
package com.hapi.player.cache;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpProxyCacheManager {
    private static final HttpProxyCacheManager instance = new HttpProxyCacheManager();
    /** Video to pre-cache -> the size asked for. */
    public final Map<String, Integer> preloads = new LinkedHashMap<>();

    public static HttpProxyCacheManager getInstance() {
        return instance;
    }

    /** Pre-caches the start of a video. */
    public void preCache(Context context, String url, int size) {
        preloads.put(url, size);
    }
}

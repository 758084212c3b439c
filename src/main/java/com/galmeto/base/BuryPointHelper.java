package com.galmeto.base;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Counts statistic events by id (2/3/4 new WeChat/QQ/one-key user, 54/55/56 their logins, 61 phone login). */
public class BuryPointHelper {
    private static final Map<Integer, Integer> COUNTS = new HashMap<>();

    public static synchronized void buryStatistic(int id) {
        Integer count = COUNTS.get(id);
        COUNTS.put(id, count == null ? 1 : count + 1);
        Log.d("BuryPoint", "statistic " + id);
    }
}

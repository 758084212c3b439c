/*
 * Converts between JSON text and objects through fastjson; for absent text, parsing returns null
 * without calling the parser.
 */
package com.quararen.json;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    /** Null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) return null;
        return JSON.parseObject(json, cls);
    }

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }
}

/*
 * Each method checks its holder for null before calling the matching opt* method, so lookups can
 * be chained through objects or arrays that may be absent. The one exception is
 * getJSONObject(String), which parses text and can throw.
 */
package com.zenmetro.doctor.c1x.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON reads: a missing key or a null holder gives "" / 0 / null, never an exception.
 * Numbers given as text are accepted by getInt/getLong.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(JSONObject o, String key) {
        // isNull is true both for a missing key and for a JSON null, so neither ends up as the
        // text "null" that optString gives for a JSON null.
        return o == null || o.isNull(key) ? "" : o.optString(key);
    }

    public static String getString(JSONArray a, int i, String key) {
        // Goes through getJSONObject, so a null array, an index out of range or an element that is
        // not an object all give "".
        return getString(getJSONObject(a, i), key);
    }

    public static String getString(JSONArray a, int i) {
        return a == null || a.isNull(i) ? "" : a.optString(i);
    }

    public static int getInt(JSONObject o, String key) {
        // optInt also gives 0 for a value that is neither a number nor numeric text.
        return o == null ? 0 : o.optInt(key);
    }

    public static long getLong(JSONObject o, String key) {
        return o == null ? 0 : o.optLong(key);
    }

    public static JSONObject getJSONObject(JSONObject o, String key) {
        return o == null ? null : o.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray a, int i) {
        return a == null ? null : a.optJSONObject(i);
    }

    public static JSONObject getJSONObject(String json) throws JSONException {
        // Unlike the other methods, this throws JSONException when the text is not a JSON object.
        return new JSONObject(json);
    }

    public static JSONArray getJSONArray(JSONObject o, String key) {
        return o == null ? null : o.optJSONArray(key);
    }

    public static boolean has(JSONObject o, String key) {
        // True even for a key whose value is JSON null, which getString treats as absent.
        return o != null && o.has(key);
    }
}

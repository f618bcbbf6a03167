/*
 * Each getter parses the text into an org.json object and reads one field, so the text is parsed
 * again on every call; null, empty or unparseable text and a missing field give the caller's
 * default.
 */
package cn.valririo.www.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field getters over org.json text that never throw: a missing field or malformed text gives the
 * default.
 */
public class JsonUtils {

    private static JSONObject object(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String json, String key, String defaultValue) {
        JSONObject o = object(json);
        // The isNull check comes first so that a key holding JSON null also gives the default, not
        // a text form of null.
        return o == null || !o.has(key) || o.isNull(key) ? defaultValue : o.optString(key, defaultValue);
    }

    public static String getString(String json, String key) {
        return getString(json, key, "");
    }

    /**
     * A null default lets callers tell a missing field from an empty one.
     */
    public static String getField(String json, String key) {
        return getString(json, key, null);
    }

    public static int getInt(String json, String key, int defaultValue) {
        JSONObject o = object(json);
        return o == null ? defaultValue : o.optInt(key, defaultValue);
    }

    public static JSONArray getJsonArray(String json, String key, JSONArray defaultValue) {
        JSONObject o = object(json);
        // A key whose value is not an array gives the default too.
        JSONArray array = o == null ? null : o.optJSONArray(key);
        return array == null ? defaultValue : array;
    }
}

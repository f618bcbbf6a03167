package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one Gson instance and JSON shortcuts over it.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson gson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** null for empty or malformed text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** A list of the given element type; empty for empty or malformed text. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            Type listType = TypeToken.getParameterized(List.class, type).getType();
            List<T> list = GSON.fromJson(json, listType);
            return list == null ? new ArrayList<>() : list;
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    /** The member key of a JSON object as the given type; null when missing, empty or malformed. */
    public static <T> T parse(String json, String key, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            com.google.gson.JsonElement e = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(key);
            return e == null || e.isJsonNull() ? null : GSON.fromJson(e, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}

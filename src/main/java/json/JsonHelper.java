package json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.valririo.www.util.JsonUtil;

/** Reads one member of a JSON object text as a class. */
public class JsonHelper {

    /** The member key of the JSON object json as type; null when json is not an object or has no such member. */
    public static <T> T parse(String json, String key, Class<T> type) {
        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement member = object.get(key);
            return member == null || member.isJsonNull() ? null : JsonUtil.getInstance().fromJson(member, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

package parser;

import cn.valririo.www.util.JsonUtil;

/** JSON text read as an object of the given class; null when it is not such JSON. */
public class JsonParser {

    public static <T> T parse(String json, Class<T> type) {
        try {
            return JsonUtil.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

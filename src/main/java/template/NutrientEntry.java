package template;

import java.util.LinkedHashMap;

/**
 * One entry of a JSON label template (its key, value and whatever layout fields it carries,
 * all kept when the entry is written back).
 */
public class NutrientEntry extends LinkedHashMap<String, Object> {

    public String getKey() {
        Object key = get("key");
        return key == null ? null : key.toString();
    }

    public String getValue() {
        Object value = get("value");
        return value == null ? null : value.toString();
    }

    public void setValue(String value) {
        put("value", value);
    }
}

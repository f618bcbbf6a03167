package cn.valririo.www.util;

import java.lang.reflect.Method;

/** Reads an Android system property (android.os.SystemProperties, hidden API); the default when it can't be read or is empty. */
public class SystemPropertyUtil {

    public static String get(String key, String defaultValue) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null || value.toString().isEmpty() ? defaultValue : value.toString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}

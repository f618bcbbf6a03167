package cn.valririo.www.util;

import app.config.GlobalConfig;

/** Which language the till runs in (GlobalConfig.language, as chosen on the language page). */
public class LocaleUtil {

    /** The Hong Kong edition (Cantonese sounds). */
    public static boolean isHongKongLocale() {
        return "zh_HK".equalsIgnoreCase(GlobalConfig.language);
    }
}

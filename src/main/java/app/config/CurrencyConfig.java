package app.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The currency shown before amounts, set from the device's currency choice when settings load
 * (GlobalConfig.loadAppSettings), and the locale amounts are written in.
 */
public class CurrencyConfig {

    public static String symbol = "¥";
    public static String unit = "元";
    public static Locale locale = Locale.getDefault();

    /** Report label (string resource id) per discount type name; types without one are left out. */
    public static final Map<String, Integer> discountTypeNames = new HashMap<>();
    /** Report label (string resource id) per promotion name; promotions without one are left out. */
    public static final Map<String, Integer> promotionNameResIds = new HashMap<>();
}

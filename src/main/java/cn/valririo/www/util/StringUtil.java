package cn.valririo.www.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Null-safe string checks and small text helpers.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotNullOrEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean hasValue(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean hasContent(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isStringNotNull(CharSequence s) {
        return !isEmpty(s);
    }

    /** Both null, or equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Digits with an optional sign and decimal point. */
    public static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    /** Left-pads with '0' to length; longer text is returned as is. */
    public static String leftPad(String s, int length) {
        StringBuilder sb = new StringBuilder();
        String text = s == null ? "" : s;
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /** The last n characters (all when shorter). */
    public static String lastChars(String s, int n) {
        if (s == null || s.length() <= n) {
            return s;
        }
        return s.substring(s.length() - n);
    }

    public static String shorten(String s, int n) {
        return lastChars(s, n);
    }

    /** Width in print columns: a CJK or other wide character counts 2. */
    public static int displayWidth(String s) {
        if (s == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += s.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }

    /** Start indexes of every occurrence of target. */
    public static List<Integer> indexesOf(String s, String target) {
        List<Integer> result = new ArrayList<>();
        if (s == null || isEmpty(target)) {
            return result;
        }
        int i = s.indexOf(target);
        while (i >= 0) {
            result.add(i);
            i = s.indexOf(target, i + target.length());
        }
        return result;
    }

    /** Replaces each block that starts with start and ends with end (inclusive). */
    public static String replaceBlock(String s, String start, String end, String replacement) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        while (true) {
            int i = s.indexOf(start, from);
            int j = i < 0 ? -1 : s.indexOf(end, i + start.length());
            if (j < 0) {
                sb.append(s.substring(from));
                return sb.toString();
            }
            sb.append(s, from, i).append(replacement);
            from = j + end.length();
        }
    }

    public static String removeBlock(String s, String start, String end, String replacement) {
        return replaceBlock(s, start, end, replacement);
    }

    public static String replaceBetween(String s, String start, String end, String replacement) {
        return replaceBlock(s, start, end, replacement);
    }

    public static String replaceBetweenEnd(String s, String start, String end, String replacement) {
        return replaceBlock(s, start, end, replacement);
    }

    /** Search text without spaces and SQL wildcard/quote characters. */
    public static String sanitizeKeyword(String s) {
        return s == null ? null : s.replaceAll("[\\s'%_\\\\]", "");
    }

    /** Width of text in a printer's columns: a character outside ASCII takes 2. */
    public static int getPrintWidth(String s, app.print.productsale.Printer printer) {
        if (s == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += s.charAt(i) > 0x7F ? 2 : 1;
        }
        return width;
    }

    /** Text right-aligned in width columns (left-padded with spaces). */
    public static String alignRight(int width, String s, app.print.productsale.Printer printer) {
        return padLeft(' ', width, s, printer);
    }

    /** Text left-aligned in width columns (right-padded with spaces). */
    public static String alignLeft(int width, String s, app.print.productsale.Printer printer) {
        return padRight(' ', width, s, printer);
    }

    public static String padLeft(char fill, int width, String s, app.print.productsale.Printer printer) {
        s = s == null ? "" : s;
        StringBuilder sb = new StringBuilder();
        for (int i = getPrintWidth(s, printer); i < width; i++) {
            sb.append(fill);
        }
        return sb.append(s).toString();
    }

    public static String padRight(char fill, int width, String s, app.print.productsale.Printer printer) {
        s = s == null ? "" : s;
        StringBuilder sb = new StringBuilder(s);
        for (int i = getPrintWidth(s, printer); i < width; i++) {
            sb.append(fill);
        }
        return sb.toString();
    }

    /** Search text as typed without surrounding spaces. */
    public static String normalize(String s) {
        return s == null ? null : s.trim();
    }

    /** A unit name the scales weigh in (ScaleUtil.weightUnitNames), ignoring case. */
    public static boolean isWeightUnit(String unit) {
        if (unit == null) {
            return false;
        }
        for (String name : ScaleUtil.weightUnitNames) {
            if (name.equalsIgnoreCase(unit.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The item line with its first product-name tag (and the spaces after it) replaced by the name. */
    public static String replaceItemName(String itemStr, String tag, String name) {
        int i = itemStr.indexOf(tag);
        return i < 0 ? itemStr : itemStr.substring(0, i) + name + itemStr.substring(i + tag.length());
    }

    /** The digits of a Meituan order number, as its pick-up barcode carries them. */
    public static String toMeituanCode(String orderSourceSn) {
        return orderSourceSn == null ? "" : orderSourceSn.replaceAll("\\D", "");
    }

    /** The digits of an Eleme order number, as its pick-up barcode carries them. */
    public static String toElemeCode(String orderSourceSn) {
        return orderSourceSn == null ? "" : orderSourceSn.replaceAll("\\D", "");
    }

    /**
     * A product name as a barcode scale's name field takes it: each character as its 4-digit
     * GB2312 zone/position code (区位码); ASCII characters as their full-width forms (zone 03),
     * a space as zone 01 position 01. Characters outside GB2312 are left out.
     */
    public static String encodeName(String name) {
        StringBuilder sb = new StringBuilder();
        if (name == null) {
            return "";
        }
        for (char c : name.toCharArray()) {
            char fullWidth = c == ' ' ? '\u3000' : (c > 0x20 && c < 0x7F ? (char) (c + 0xFEE0) : c);
            byte[] gb = String.valueOf(fullWidth).getBytes(java.nio.charset.Charset.forName("GB2312"));
            if (gb.length == 2) {
                sb.append(String.format("%02d%02d", (gb[0] & 0xFF) - 0xA0, (gb[1] & 0xFF) - 0xA0));
            }
        }
        return sb.toString();
    }

    /** A remaining count as a plain number ("120.00" -> "120"); "" when it is not a number. */
    public static String formatRest(String rest) {
        try {
            return new java.math.BigDecimal(rest.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }
}

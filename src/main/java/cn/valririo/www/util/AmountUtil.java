package cn.valririo.www.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount and quantity text where trailing zeros are dropped (2.00 shows as "2", 2.50 as "2.5"),
 * unlike DecimalUtil's money text; parsing, ids and the shared constants come from DecimalUtil.
 */
public class AmountUtil {

    public static final BigDecimal HUNDRED = DecimalUtil.HUNDRED;
    public static final BigDecimal ONE_HUNDRED = DecimalUtil.HUNDRED;
    /** A whole discount rate: 100 percent. */
    public static final BigDecimal UNIT = DecimalUtil.HUNDRED;

    private static final BigDecimal TOLERANCE = new BigDecimal("0.01");

    /** Up to 2 decimals half-up, trailing zeros dropped; null shows as 0. */
    public static String format(BigDecimal value) {
        return formatWithMaxScale(value, "0", 2, false);
    }

    public static String format(BigDecimal value, String pattern, int maxScale) {
        return formatWithMaxScale(value, pattern, maxScale, false);
    }

    public static String formatAmount(BigDecimal value) {
        return format(value);
    }

    public static String formatPrice(BigDecimal value) {
        return format(value);
    }

    public static String formatNumber(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    public static String formatQuantity(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    public static String formatWeight(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    public static String dcm2String(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    public static String formatRate(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    public static String formatDiscount(BigDecimal value) {
        return DecimalUtil.formatNumber(value);
    }

    /** Exactly scale decimals half-up. */
    public static String formatWithScale(BigDecimal value, String pattern, int scale) {
        return DecimalUtil.formatFixed(value, pattern, scale);
    }

    /** At most maxScale decimals half-up; with fixed, always maxScale decimals. */
    public static String formatWithMaxScale(BigDecimal value, String pattern, int maxScale, boolean fixed) {
        StringBuilder p = new StringBuilder(pattern == null || pattern.isEmpty() ? "0" : pattern);
        for (int i = 0; i < maxScale; i++) {
            p.append(i == 0 ? "." : "").append(fixed ? '0' : '#');
        }
        DecimalFormat format = new DecimalFormat(p.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(DecimalUtil.nullToZero(value));
    }

    /** A number text with the device locale's decimal separator. */
    public static String toLocaleDecimal(String text) {
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        return text == null ? null : text.replace('.', separator);
    }

    public static String formatIndex(int index) {
        return DecimalUtil.formatIndex(index);
    }

    public static String intToStr(int value) {
        return String.valueOf(value);
    }

    /** 2 decimals half-up. */
    public static BigDecimal scale(BigDecimal value) {
        return DecimalUtil.round(value);
    }

    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        return DecimalUtil.divide(a, b);
    }

    public static boolean isZero(BigDecimal value) {
        return DecimalUtil.isZero(value);
    }

    /** Largest difference still taken as equal amounts (one cent). */
    public static BigDecimal getTolerance() {
        return TOLERANCE;
    }

    /**
     * A discount as a percentage rate: a negative value is a price cut given as an amount and is
     * kept as its magnitude; null means no discount (100).
     */
    public static BigDecimal toRate(BigDecimal discount) {
        return discount == null ? UNIT : discount.abs();
    }

    public static BigDecimal parse(String text) {
        return DecimalUtil.parse(text);
    }

    public static BigDecimal parseAmount(String text) {
        return DecimalUtil.parse(text);
    }

    public static BigDecimal parseDecimal(String text) {
        return DecimalUtil.parse(text);
    }

    public static BigDecimal parseNumber(String text) {
        return DecimalUtil.parse(text);
    }

    public static BigDecimal toBigDecimal(String text) {
        return DecimalUtil.parse(text);
    }

    public static BigDecimal toDecimal(String text) {
        return DecimalUtil.parse(text);
    }

    public static long newUid() {
        return DecimalUtil.generateUid();
    }

    public static long generateUid() {
        return DecimalUtil.generateUid();
    }

    public static long generateId() {
        return DecimalUtil.generateUid();
    }

    public static String randomString(int length) {
        return DecimalUtil.randomString(length);
    }

    /** The current date-time text. */
    public static String now() {
        return DateUtil.getDateTimeStr();
    }

    public static long current() {
        return System.currentTimeMillis();
    }
}

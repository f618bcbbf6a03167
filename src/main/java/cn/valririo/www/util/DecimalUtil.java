package cn.valririo.www.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Money, quantity and number helpers over BigDecimal, plus the local uid generator.
 * Amounts and prices are shown with 2 decimals rounded half-up; quantities, weights and plain
 * numbers with up to 3 decimals and no trailing zeros. Decimals are stored in the database as
 * plain text (toDbString) and read back with parse. Text that is empty or not a number parses as 0.
 */
public class DecimalUtil {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
    public static final BigDecimal TEN = BigDecimal.TEN;
    public static final BigDecimal SIXTEEN = new BigDecimal(16);
    public static final BigDecimal HUNDRED = new BigDecimal(100);
    public static final BigDecimal ONE_HUNDRED = HUNDRED;
    public static final BigDecimal hundred = HUNDRED;
    public static final BigDecimal THOUSAND = new BigDecimal(1000);
    public static final BigDecimal BigDecimal_000 = new BigDecimal("0.00");
    public static final BigDecimal DEFAULT_VALUE = BigDecimal.ZERO;

    // Discounts are percentages: 100 means no discount.
    public static final BigDecimal DEFAULT_DISCOUNT = HUNDRED;
    public static final BigDecimal NO_DISCOUNT = HUNDRED;
    public static final BigDecimal FULL_DISCOUNT = HUNDRED;
    public static final BigDecimal defaultDiscount = HUNDRED;

    // Rates are percentages divided by these.
    public static final BigDecimal divisor = HUNDRED;
    public static final BigDecimal PERCENT_BASE = HUNDRED;
    public static final BigDecimal percentDivisor = HUNDRED;
    public static final BigDecimal TAX_DIVISOR = HUNDRED;
    public static final BigDecimal taxDivisor = HUNDRED;
    public static final BigDecimal TAX_RATE = BigDecimal.ONE;
    public static final BigDecimal taxRate = BigDecimal.ONE;

    // Yuan to cents for payment gateways.
    public static final BigDecimal CENT_FACTOR = HUNDRED;
    public static final BigDecimal AMOUNT_MULTIPLIER = HUNDRED;
    public static final BigDecimal PRICE_MULTIPLIER = HUNDRED;

    // Grams per weight unit.
    public static final BigDecimal JIN_GRAMS = new BigDecimal(500);
    public static final BigDecimal SMJ_GRAMS = new BigDecimal(600);
    public static final BigDecimal LIANG_GRAMS = new BigDecimal(50);
    public static final BigDecimal POUND_GRAMS = new BigDecimal("453.59237");
    public static final BigDecimal ANSHI_GRAMS = new BigDecimal("28.349523125");

    // Largest quantity one line may hold.
    public static final BigDecimal MAX_QTY = new BigDecimal(99999);
    public static final BigDecimal maxQty = MAX_QTY;
    public static final BigDecimal CLEAR_STOCK_QTY = BigDecimal.ZERO;

    // Delivery cargo weight (kg) per item, and the number above which a cargo count is used.
    public static final BigDecimal cargoWeightFactor = BigDecimal.ONE;
    public static final BigDecimal unitRatio = BigDecimal.ONE;
    public static final BigDecimal cargoNumThreshold = BigDecimal.ZERO;

    // Minutes per time unit.
    public static final BigDecimal HOUR_UNIT = new BigDecimal(60);
    public static final BigDecimal DAY_UNIT = new BigDecimal(1440);

    // GlobalConfig's k5 starts at HALF.
    public static final BigDecimal HALF = new BigDecimal("0.5");

    private static final AtomicLong LAST_UID = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- parsing ----

    public static BigDecimal parse(String text) {
        if (text == null) {
            return BigDecimal.ZERO;
        }
        String s = text.trim().replace(",", "");
        if (s.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    public static BigDecimal parse(BigDecimal value) {
        return nullToZero(value);
    }

    public static BigDecimal parseDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal parseDecimal(String text, BigDecimal defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static BigDecimal str2DecimalOrDefault(String text, BigDecimal defaultValue) {
        return parseDecimal(text, defaultValue);
    }

    public static BigDecimal toBigDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal toBigDecimal(double value) {
        return fromDouble(value);
    }

    public static BigDecimal toDecimal(BigDecimal value) {
        return nullToZero(value);
    }

    /** An amount to the cent, half up. */
    public static BigDecimal scaleAmount(BigDecimal value) {
        return nullToZero(value).setScale(2, java.math.RoundingMode.HALF_UP);
    }

    public static BigDecimal toDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return parse(text);
    }

    public static BigDecimal str2Decimal(String text) {
        return parse(text);
    }

    public static BigDecimal parseAmount(String text) {
        return parse(text);
    }

    public static BigDecimal parseAttributeValue(String text) {
        return parse(text);
    }

    public static BigDecimal c0(String text) {
        return parse(text);
    }

    /** Whole number from text; empty or bad text gives 0. */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static BigDecimal fromDouble(double value) {
        return BigDecimal.valueOf(value);
    }

    public static BigDecimal nullToZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    public static boolean isZero(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    public static BigDecimal createDefault() {
        return BigDecimal.ZERO;
    }

    public static BigDecimal defaultAmount() {
        return BigDecimal.ZERO;
    }

    // ---- rounding and arithmetic ----

    public static BigDecimal round(BigDecimal value) {
        return nullToZero(value).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal roundAmount(BigDecimal value) {
        return round(value);
    }

    public static BigDecimal roundMoney(BigDecimal value) {
        return round(value);
    }

    public static BigDecimal scaleDecimal(BigDecimal value) {
        return round(value);
    }

    /** a / b to 2 decimals half-up; a zero divisor gives 0. */
    public static BigDecimal divide(BigDecimal a, BigDecimal b) {
        if (isZero(b)) {
            return BigDecimal.ZERO;
        }
        return nullToZero(a).divide(b, 2, RoundingMode.HALF_UP);
    }

    public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
        return nullToZero(a).multiply(nullToZero(b));
    }

    /** Unit price of a total over a quantity, to 2 decimals half-up. */
    public static BigDecimal calcUnitPrice(BigDecimal total, BigDecimal qty) {
        return divide(total, qty);
    }

    public static String multiplyAndFormat(BigDecimal value, String factor) {
        return formatNumber(nullToZero(value).multiply(parse(factor)));
    }

    // ---- formatting ----

    /** Money text: 2 decimals, half-up, no grouping. null shows as 0.00. */
    public static String format(BigDecimal value) {
        return round(value).toPlainString();
    }

    public static String format(double value) {
        return format(fromDouble(value));
    }

    public static String formatAmount(BigDecimal value) {
        return format(value);
    }

    public static String formatMoney(BigDecimal value) {
        return format(value);
    }

    public static String formatPrice(BigDecimal value) {
        return format(value);
    }

    public static String formatPriceText(BigDecimal value) {
        return format(value);
    }

    public static String formatUnitPrice(BigDecimal value) {
        return format(value);
    }

    public static String formatBuyPrice(BigDecimal value) {
        return format(value);
    }

    public static String formatTotal(BigDecimal value) {
        return format(value);
    }

    public static String formatFee(BigDecimal value) {
        return format(value);
    }

    public static String formatPrintAmount(BigDecimal value) {
        return format(value);
    }

    public static String dcm2AmountString(BigDecimal value) {
        return format(value);
    }

    public static String dcm2MoneyString(BigDecimal value) {
        return format(value);
    }

    public static String dcm2PrintString(BigDecimal value) {
        return format(value);
    }

    public static String dcm2RoundingString(BigDecimal value) {
        return format(value);
    }

    public static String toAmountString(BigDecimal value) {
        return format(value);
    }

    public static String toAmountStr(BigDecimal value) {
        return format(value);
    }

    public static String toMoneyString(BigDecimal value) {
        return format(value);
    }

    public static String toPriceStr(BigDecimal value) {
        return format(value);
    }

    public static String toRoundedString(BigDecimal value) {
        return format(value);
    }

    /** The value without trailing zeros (10.500 -> 10.5, 10.00 -> 10). */
    public static BigDecimal normalize(BigDecimal value) {
        return new BigDecimal(nullToZero(value).stripTrailingZeros().toPlainString());
    }

    public static String normalizeAmount(BigDecimal value) {
        return format(value);
    }

    public static String formatOrDefault(BigDecimal value, String defaultText) {
        return value == null ? defaultText : format(value);
    }

    public static String formatOptionalDecimal(BigDecimal value) {
        return value == null ? "" : formatNumber(value);
    }

    /** Number text: up to 3 decimals half-up, trailing zeros dropped. null shows as 0. */
    public static String formatNumber(BigDecimal value) {
        BigDecimal v = nullToZero(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        return v.signum() == 0 ? "0" : v.toPlainString();
    }

    public static String formatDecimal(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatQty(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatQuantity(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatWeight(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatStock(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatRate(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatDiscount(BigDecimal value) {
        return formatNumber(value);
    }

    public static String formatNumberStr(BigDecimal value) {
        return formatNumber(value);
    }

    // ---- numbers given as text (already formatted amounts) ----

    /** A number given as text, formatted like formatNumber; null or empty text is given back as it is. */
    public static String formatNumberStr(String text) {
        return text == null || text.trim().isEmpty() ? text : formatNumber(parse(text));
    }

    /** An amount given as text, formatted like format; null or empty text is given back as it is. */
    public static String formatAmount(String text) {
        return text == null || text.trim().isEmpty() ? text : format(parse(text));
    }

    public static String formatPriceText(String text) {
        return formatAmount(text);
    }

    public static String formatPrice(String text) {
        return formatAmount(text);
    }

    public static String formatPrintAmount(String text) {
        return formatAmount(text);
    }

    public static String dcm2MoneyString(String text) {
        return formatAmount(text);
    }

    public static String dcm2String(BigDecimal value) {
        return formatNumber(value);
    }

    public static String dcm2DiscountString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String decimalToString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String bigDecimalToString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String toDisplayString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String toDecimalString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String toQuantityString(BigDecimal value) {
        return formatNumber(value);
    }

    public static String toStringValue(BigDecimal value) {
        return formatNumber(value);
    }

    /** Drops trailing zeros of a number text: "12.500" gives "12.5", "3.00" gives "3". */
    public static String trimZeros(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            BigDecimal v = new BigDecimal(text.trim()).stripTrailingZeros();
            return v.signum() == 0 ? "0" : v.toPlainString();
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /**
     * Pattern formatting: the integer pattern (e.g. "0") with at most maxDigits decimals, half-up,
     * trailing zeros dropped. null formats as 0.
     */
    public static String formatDecimal(BigDecimal value, String pattern, int maxDigits) {
        return decimalFormat(pattern, maxDigits, false).format(nullToZero(value));
    }

    /** Like formatDecimal, but always shows maxDigits decimals. */
    public static String formatFixed(BigDecimal value, String pattern, int digits) {
        return decimalFormat(pattern, digits, true).format(nullToZero(value));
    }

    public static String formatQuantity(BigDecimal value, String pattern) {
        return formatDecimal(value, pattern, 3);
    }

    /**
     * Quantity with the configured digits: when trimZeros is set, trailing zeros are dropped
     * ("2" for 2.000), otherwise all digits show ("2.000").
     */
    public static String formatQuantity(BigDecimal value, String pattern, int digits, boolean trimZeros) {
        return trimZeros ? formatDecimal(value, pattern, digits) : formatFixed(value, pattern, digits);
    }

    public static String formatQty(BigDecimal value, String pattern, int digits, boolean trimZeros) {
        return formatQuantity(value, pattern, digits, trimZeros);
    }

    private static DecimalFormat decimalFormat(String pattern, int digits, boolean fixed) {
        StringBuilder p = new StringBuilder(TextUtils.isEmpty(pattern) ? "0" : pattern);
        for (int i = 0; i < digits; i++) {
            p.append(i == 0 ? "." : "").append(fixed ? '0' : '#');
        }
        DecimalFormat format = new DecimalFormat(p.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /** Thousands grouping of a number text: "1234567.8" gives "1,234,567.8". */
    public static String addGrouping(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String sign = text.startsWith("-") ? "-" : "";
        String s = sign.isEmpty() ? text : text.substring(1);
        int dot = s.indexOf('.');
        String intPart = dot < 0 ? s : s.substring(0, dot);
        String rest = dot < 0 ? "" : s.substring(dot);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < intPart.length(); i++) {
            if (i > 0 && (intPart.length() - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(intPart.charAt(i));
        }
        return sign + sb + rest;
    }

    /** Two-digit index: 1 gives "01". */
    public static String formatIndex(int index) {
        return String.format(Locale.US, "%02d", index);
    }

    // ---- storage text ----

    /** Plain text for the database; null is stored as null. */
    public static String toDbString(BigDecimal value) {
        return value == null ? null : value.toPlainString();
    }

    public static String toStoreString(BigDecimal value) {
        return toDbString(value);
    }

    public static String toPlainString(BigDecimal value) {
        return value == null ? "0" : value.toPlainString();
    }

    public static String toDiscountDbString(BigDecimal value) {
        return toDbString(value == null ? DEFAULT_DISCOUNT : value);
    }

    public static String toBuyPriceDbString(BigDecimal value) {
        return toDbString(value);
    }

    // ---- ids ----

    /** Local unique id: the current millis times 1000 plus a counter, always increasing. */
    public static long generateUid() {
        while (true) {
            long last = LAST_UID.get();
            long next = Math.max(System.currentTimeMillis() * 1000L, last + 1);
            if (LAST_UID.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    public static long nextUid() {
        return generateUid();
    }

    public static long newUid() {
        return generateUid();
    }

    public static long nextId() {
        return generateUid();
    }

    public static long uniqueId() {
        return generateUid();
    }

    public static String generateOrderNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + randomDigits(4);
    }

    /** A new product's uid: a barcode of digits (up to 15) gives its number plus a fresh local part, else a local uid. */
    public static long uidFromBarcode(String barcode) {
        if (barcode != null && barcode.matches("\\d{1,15}")) {
            return Long.parseLong(barcode) * 1000L + RANDOM.nextInt(1000);
        }
        return generateUid();
    }

    /** An in-store EAN-13 barcode: "2", eleven random digits and the check digit. */
    public static String generateBarcode() {
        String body = "2" + randomDigits(11);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (body.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return body + (10 - sum % 10) % 10;
    }

    /** A goods number: "G" and the time to the second. */
    public static String generateGoodsNo() {
        return "G" + new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A goods number of digits only (five, as scales key them). */
    public static String generateNumericGoodsNo() {
        return randomDigits(5);
    }

    /** The first scale code after start that no product uses as its barcode: five digits with the label-code setting, else seven (as ScaleUtil.validatePluCode takes them). */
    public static String generateScaleBarcode(int start) {
        int digits = app.config.GlobalConfig.isLabelCodeSet() ? 5 : 7;
        for (int code = start + 1; code < Math.pow(10, digits); code++) {
            String barcode = String.format(Locale.US, "%0" + digits + "d", code);
            if (!app.db.ProductDao.getInstance().existBarcode(barcode)) {
                return barcode;
            }
        }
        return "";
    }

    public static String generateTradeNo() {
        return generateOrderNo();
    }

    public static String getTraceNo() {
        return randomDigits(6);
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    // ---- checks ----

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /** Customer dynamic pay code: 18 digits starting with 8. */
    public static boolean isCustomerDynamicCode(String text) {
        return text != null && text.matches("8\\d{17}");
    }
}

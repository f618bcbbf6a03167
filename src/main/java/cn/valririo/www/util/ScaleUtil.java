/*
 * Builds numeric price-and-weight labels for barcode scales, reads such labels back into products,
 * and converts quantities between weight units through per-unit gram factors. buildScaleBarcode
 * writes a 7-digit product code, five-digit fields chosen by a format string, and a check digit;
 * parseScaleBarcode validates a scanned code against the same formats, findScaleProduct matches
 * its first seven digits to a product, and productFromScaleBarcode or applyScaleWeight turns the
 * result into a Product. Every method is static and reads shared settings from GlobalConfig and
 * AppState on each call, so results follow whatever those fields hold at that moment. No state is
 * kept between calls.
 */
package cn.valririo.www.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkPieceFormat;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import app.config.AppState;
import app.config.GlobalConfig;
import logging.AppLog;
import app.checkout.surcharge.SellingManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScaleUtil {

    // 金额误差允许范围
    public static final BigDecimal TENTH = new BigDecimal("0.1");

    // 秤条码常量
    private static final String SCALE_PREFIX_FORMAT = "SCALE$$%s$$SCALE";

    /**
     * 用于最后一位校验码的计算
     *
     * @param barcode 已经组装好了的条码
     * @return 校验码
     */
    public static int weightedCheckDigit(StringBuilder barcode) {
        // Digits at zero-based even indexes are weighted 3 and those at odd indexes 1. Characters
        // are not checked, so a non-digit adds whatever it minus '0' gives.
        int oddDigitSum = 0;
        int evenDigitSum = 0;

        for (int i = 0; i < barcode.length(); i++) {
            if (i % 2 == 0) {
                evenDigitSum += barcode.charAt(i) - '0';
            } else {
                oddDigitSum += barcode.charAt(i) - '0';
            }
        }

        // Example for "1234": even indexes give 1+3=4 and odd give 2+4=6, so total is 12+6=18 and
        // the result is (10-8)%10=2; the outer %10 turns a would-be 10 into 0.
        int totalValue = (3 * evenDigitSum) + oddDigitSum;

        // 补足到下一个10的倍数所需的值
        return (10 - totalValue % 10) % 10;
    }

    /**
     * ENA13编码方式的校验码
     *
     * @param source 12位的数据
     * @return 校验码
     */
    public static int ean13CheckDigit(String source) {
        // Reads exactly the first 12 characters, so a shorter source throws
        // StringIndexOutOfBoundsException and any extra characters are ignored.
        int[] num = new int[12];

        for (int i = 0; i < 12; i++) {
            num[i] = source.charAt(i) - '0';
        }

        int sum1 = 0;//奇数位。
        int sum2 = 0;//偶数位。
        for (int i = 0; i < 12; i++) {
            if (i % 2 == 0) {
                sum1 += num[i];

            } else {
                sum2 += num[i];
            }
        }

        // Unlike weightedCheckDigit, the odd zero-based indexes carry weight 3 here. Example
        // "123456789012": even digits sum to 26, odd to 22, 26+66=92, remainder 2, check digit 8.
        int sum = sum1 + sum2 * 3;
        sum %= 10;

        int checkNum = 0;
        // A remainder of 0 yields 0 rather than 10, so the result is always a single digit.
        if (sum != 0) {
            checkNum = 10 - sum;
        }

        AppLog.i("xyz---->ENA13CheckNum 12位原始 = " + source);
        AppLog.i("xyz---->ENA13CheckNum = " + checkNum);

        return checkNum;
    }


    /**
     * 将编码左补0到5位，超过5位时取最后5位
     *
     * @param code
     * @return 5位编码
     */
    private static String padToFiveDigits(String code) {
        // Example: "42" becomes "00042", while "1234567" keeps its last five characters, "34567".
        if (code.length() < 5) {
            int padding = 5 - code.length();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < padding; i++) {
                buf.append('0');
            }

            buf.append(code);
            return buf.toString();
        } else {
            return code.substring(code.length() - 5);
        }
    }

    /**
     * Left-pads the text produced by DecimalUtil.formatDecimal to five characters; text of five or
     * more characters is appended whole, so such a field takes more than five places and moves
     * every later field along.
     */
    private static void appendPaddedWeight(BigDecimal value, StringBuilder sb) {
        String valueStr = DecimalUtil.formatDecimal(value, "0", 0);
        if (valueStr.length() < 5) {
            int padding = 5 - valueStr.length();
            for (int i = 0; i < padding; i++) {
                sb.append('0');
            }
        }

        sb.append(valueStr);
    }

    /**
     * The decimal point is dropped after fixing the scale, so decimals become implied digits.
     * Example: 123.45 with scale 1 and DOWN gives "123.4", then "1234", then "01234".
     */
    private static void appendScaledDigits(BigDecimal qty, int scale, RoundingMode roundingMode, StringBuilder sb) {
        BigDecimal scaled = qty.setScale(scale, roundingMode);
        String value = scaled.toPlainString();
        value = value.replace(".", "");
        value = padToFiveDigits(value);
        sb.append(value);
    }

    /**
     * 根据长度格式化秤重数字
     *
     * @param qty       计算后的数字
     * @param pieceData 计件格式为01000时的乘数
     * @return 截取或补齐为5位后的数字
     */
    private static BigDecimal formatScaleNumber(BigDecimal qty, BigDecimal pieceData) {
        // With piece format "01000" the count is first multiplied by pieceData, e.g. 2 times 1000
        // gives 2000.
        String formattedNumber;
        if (GlobalConfig.pieceFormat != null && StringUtil.isNotEmpty(GlobalConfig.pieceFormat.getPieceFormat()) && "01000".equalsIgnoreCase(GlobalConfig.pieceFormat.getPieceFormat())) {
            qty = qty.multiply(pieceData);
        }

        // The string form is cut to its first five characters or left-padded to five, e.g. "2000"
        // becomes "02000" and "123456" becomes "12345"; a decimal string such as "2.500" is
        // already five characters and kept as is.
        formattedNumber = qty.toString();

        if (formattedNumber.length() > 5) {
            formattedNumber = formattedNumber.substring(0, 5);
        } else {
            while (formattedNumber.length() < 5) {
                formattedNumber = "0" + formattedNumber;
            }
        }

        AppLog.i("xyz---->formattedNumber = " + formattedNumber);

        return new BigDecimal(formattedNumber);
    }

    /**
     * 验证plu码
     *
     * @param pluCode
     * @return 错误字符串
     */
    public static String validatePluCode(String pluCode) {
        // A null code counts as valid and yields no error text.
        if (pluCode == null) {
            return null;
        }

        // With a label code configured the PLU must be exactly 5 characters, otherwise exactly 7;
        // the returned text is the localized error message, or null when the length fits.
        if (GlobalConfig.isLabelCodeSet()) {
            if (pluCode.length() != 5) {//称重码只有5位, 非称重码只有7位
                return ManagerApp.getInstance().getResources().getString(R.string.weight_plu_code_error);
            }
        } else {
            if (pluCode.length() != 7) {//称重码只有5位, 非称重码只有7位
                return ManagerApp.getInstance().getResources().getString(R.string.plu_code_error);
            }
        }

        return null;
    }

    // ========================================================================
    // 单位换算工具方法
    // ========================================================================

    /**
     * 支持的重量单位名称
     */
    public static List<String> weightUnitNames = new ArrayList(Arrays.asList(
            "g", "克", "500g", "斤", "50g", "两", "兩",
            "kg", "公斤", "千克",
            "磅", "lbs", "pound", "pounds",
            "司馬斤", "司马斤",
            "安士"));

    /**
     * 单位到克的换算系数
     *
     * @param unit 单位字符串
     * @return 该单位到克的换算系数
     */
    private static String unitToGramFactor(String unit) {
        // Matching is on the lower-cased name, so "KG" finds "kg". Factors are returned as strings
        // so callers build exact BigDecimal values. An unrecognised name falls back to the current
        // system unit, whose factor may be null.
        switch (unit.toLowerCase()) {
            case "g":
            case "克":
                return "1";
            case "500g":
                return "500";
            case "kg":
            case "公斤":
            case "千克":
                return "1000";
            case "50g":
                return "50";
            case "两":
            case "兩":
                // The tael factor depends on AppState.taelLiang: 37.8 grams when set, otherwise
                // 50.
                return AppState.taelLiang ? "37.8" : "50";
            case "斤":
                // The catty is 600 grams in the Taiwan setting and 500 elsewhere.
                return AppState.isTaiwan() ? "600" : "500";
            case "磅":
            case "lbs":
            case "pound":
            case "pounds":
                return "453.59237";
            case "司馬斤":
            case "司马斤":
                return "604.8";
            case "安士":
                return "28.3";
            default:
                // 无法识别的单位，使用当前系统单位换算
                return currentUnitFactor();
        }
    }


    /**
     * 根据系统默认单位返回换算系数（用于处理无单位信息的情况）
     * scaleUnitType=0时按systemUnit区分 kg/斤/磅
     * scaleUnitType!=0时按scaleUnitType选定的单位换算
     */
    private static String currentUnitFactor() {
        // scaleUnitType 0 defers to systemUnit (0 kg, 1 catty, 2 pound); values 1 to 6 select the
        // unit at index scaleUnitType-1 in unitNameByIndex's order. Any other value, or systemUnit
        // outside 0 to 2, ends in null.
        switch (GlobalConfig.scaleUnitType) {
            case 0:
                switch (GlobalConfig.systemUnit) {
                    case 0:
                        return "1000";
                    case 1:
                        return "500";
                    case 2:
                        return "453.59237";
                }
                break;
            case 1:
                return "1000";
            case 2:
                return "500";
            case 3:
                return "453.59237";
            case 4:
                return "604.8";
            case 5:
                return "37.8";
            case 6:
                return "28.3";
        }

        return null;
    }

    /**
     * 单位转换，将qty从fromUnit转到toUnit
     * 使用 BigDecimal 精确运算，避免浮点精度问题
     *
     * @param fromUnit qty所使用的单位
     * @param toUnit   要转换的单位
     * @param qty      原单位的数量
     * @return 转换后的数量
     */
    public static BigDecimal convertBetweenUnits(@Nullable String fromUnit, String toUnit, BigDecimal qty) {
        // An empty target unit leaves the quantity unchanged.
        if (TextUtils.isEmpty(toUnit)) {
            return qty;
        }

        String toGramFactor = unitToGramFactor(toUnit);
        String fromGramFactorStr;
        if (!TextUtils.isEmpty(fromUnit)) {
            fromGramFactorStr = unitToGramFactor(fromUnit);
        } else {
            fromGramFactorStr = currentUnitFactor();
        }

        // The result is qty times the source gram factor divided by the target factor, to 3
        // decimals half-up. Example: 1 kg to "斤" outside Taiwan is 1×1000/500 = 2.000. Without a
        // source factor the quantity is returned as given.
        if (!TextUtils.isEmpty(fromGramFactorStr)) {
            qty = qty.multiply(new BigDecimal(fromGramFactorStr)).divide(new BigDecimal(toGramFactor), 3, BigDecimal.ROUND_HALF_UP);
        }

        return qty;
    }

    /**
     * 根据电子秤数量按零售单位计数模式进行转换处理
     *
     * @param qty
     * @param pieceType 1:kg计数 其他:斤计数
     * @return 转换后的数量
     */
    public static BigDecimal convertByPieceUnit(BigDecimal qty, Integer pieceType, String fromUnit) {
        // Nothing changes when pieceType, fromUnit or qty is missing.
        if (pieceType != null) {
            if (!TextUtils.isEmpty(fromUnit) && qty != null) {
                // pieceType 1 treats the quantity as kilograms and any other value as catties,
                // matching unitLabel; the gram total is then divided by fromUnit's gram factor.
                // Example: 1.5 with pieceType 1 and fromUnit "斤" outside Taiwan gives 1500/500 =
                // 3.000.
                if (pieceType == 1) {
                    qty = qty.multiply(DecimalUtil.THOUSAND);
                } else {
                    qty = qty.multiply(DecimalUtil.JIN_GRAMS);
                }

                String gramFactor = unitToGramFactor(fromUnit);
                // The "uepay" app type truncates to 3 decimals; all others round half-up.
                int roundMode = GlobalConfig.appType.equals("uepay") ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP;
                qty = qty.divide(new BigDecimal(gramFactor), 3, roundMode);
            }
        }

        return qty;
    }

    /**
     * Gram weight of one system unit: systemUnit 1 catty, 2 pound, any other value 1000
     * (kilogram).
     */
    public static BigDecimal defaultUnitBaseFactor() {
        switch (GlobalConfig.systemUnit) {
            case 1:
                return DecimalUtil.JIN_GRAMS;
            case 2:
                return DecimalUtil.POUND_GRAMS;
            default:
                return DecimalUtil.THOUSAND;
        }
    }

    /**
     * 计算秤数量要得到的系统单位的数量
     *
     * @param qty 原数量
     * @return 转换后的数量（精度为9）
     */
    public static BigDecimal applyUnitScale(BigDecimal qty) {
        // Returns the quantity untouched when scale units are off, when the scale follows the
        // system unit (type 0), or when the scale's unit index equals systemUnit.
        if (!GlobalConfig.scaleUnitEnabled || GlobalConfig.scaleUnitType == 0 || GlobalConfig.systemUnit == GlobalConfig.scaleUnitType - 1) {
            return qty;
        }

        BigDecimal factor1 = defaultUnitBaseFactor();

        BigDecimal factor2;

        // The index uses the same scaleUnitType-1 order as unitNameByIndex; index 0 and unknown
        // values fall to the kilogram factor.
        switch (GlobalConfig.scaleUnitType - 1) {
            case 1:
                factor2 = DecimalUtil.JIN_GRAMS;
                break;
            case 2:
                factor2 = DecimalUtil.POUND_GRAMS;
                break;
            case 3:
                factor2 = DecimalUtil.SMJ_GRAMS;
                break;
            case 4:
                factor2 = DecimalUtil.LIANG_GRAMS;
                break;
            case 5:
                factor2 = DecimalUtil.ANSHI_GRAMS;
                break;
            default:
                factor2 = DecimalUtil.THOUSAND;
        }

        // Result is qty times the system unit's grams divided by the scale unit's grams, kept at 9
        // decimals half-up.
        return qty.multiply(factor1).divide(factor2, 9, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Capacity 18 is the length of the longest formats, such as "FFWWWWWNNNNNEEEEEC".
     */
    public static String buildScaleBarcode(Product product, String format) {
        StringBuilder barcode = new StringBuilder(18);
        String source = product.getSdkProduct().getBarcode();

        // A product without a barcode is treated as an empty code, which the padding below turns
        // into "0000000".
        if (source == null) {
            source = "";
        }

        // No format, or the localized "none" entry that barcodeFormatOptions lists first, returns
        // the raw product barcode with no fields and no check digit.
        if (!StringUtil.isNotEmpty(format) || ManagerApp.getInstance().getString(R.string.null_str).equals(format)) {
            barcode.append(source);
            return barcode.toString();
        }

        // The product code is normalised to exactly seven characters: "123" becomes "0000123" and
        // a longer code keeps its last seven.
        if (source.length() == 7) {
            barcode.append(source);
        } else if (source.length() < 7) {
            int pad = 7 - source.length();
            for (int p = 0; p < pad; p++) {
                barcode.append('0');
            }

            barcode.append(source);
        } else {
            source = source.substring(source.length() - 7);
            barcode.append(source);
        }

        // 用配置的前缀替换条码开头两位
        if (StringUtil.isNotEmpty(GlobalConfig.scaleBarcodePrefix)) {
            // The prefix overwrites the first two characters, e.g. prefix "21" turns "0000123"
            // into "2100123"; a prefix of another length changes the code's total length.
            barcode.replace(0, 2, GlobalConfig.scaleBarcodePrefix);
        }

        // The amount multiplier is 100 (two implied decimals) unless the cloud barcode format sets
        // amount accuracy 1, which gives 10.
        BigDecimal amountAccuracy = DecimalUtil.HUNDRED;
        if (GlobalConfig.cloudBarcodeDataFormat != null && GlobalConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getAmountAccuracy().shortValue() == 1) {
            amountAccuracy = DecimalUtil.TEN;
        }

        // Weight accuracy 1 and 2 give multipliers 10 and 100, otherwise 1000; counting products
        // are forced back to 1000 whenever a cloud format exists.
        BigDecimal weightAccuracy = DecimalUtil.THOUSAND;
        if (GlobalConfig.cloudBarcodeDataFormat != null) {
            if (GlobalConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getWeightAccuracy().shortValue() == 1) {
                weightAccuracy = DecimalUtil.TEN;
            } else if (GlobalConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getWeightAccuracy().shortValue() == 2) {
                weightAccuracy = DecimalUtil.HUNDRED;
            }

            if (product.getSdkProduct().isCounting()) {
                // 计件商品固定使用默认精度
                weightAccuracy = DecimalUtil.THOUSAND;
            }
        }

        // Every amount field uses the amount after the configured rounding rule, not the raw
        // original amount.
        BigDecimal amount = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, product.getOriginalAmount());

        // In the format strings F is the prefix, W the product code, E the amount, N the quantity,
        // P the unit price and C the check digit. Example: amount 12.34 with multiplier 100
        // becomes 1234, written "01234".
        if ("FFWWWWWEEEEEC".equals(format)) {
            appendPaddedWeight(amount.multiply(amountAccuracy), barcode);
        } else if ("FFWWWWWEEEE.EC".equals(format)) {
            appendPaddedWeight(amount.multiply(DecimalUtil.TEN), barcode);
        } else if ("FFWWWWWEEEEEC.TW".equals(format)) {
            appendPaddedWeight(amount, barcode);
        } else if ("FFWWWWWNNNNNC".equals(format)) {
            appendPaddedWeight(calcItemQty(product, weightAccuracy), barcode);
        } else if ("FFWWWWWNNNNNEEEEEC".equals(format)) {
            appendPaddedWeight(calcItemQty(product, weightAccuracy), barcode);
            appendPaddedWeight(amount.multiply(amountAccuracy), barcode);
        } else if ("FFWWWWWEEEEENNNNNC".equals(format)) {
            appendPaddedWeight(amount.multiply(amountAccuracy), barcode);
            appendPaddedWeight(calcItemQty(product, weightAccuracy), barcode);
        } else if ("FFWWWWWEEEE.ENNNNNC".equals(format)) {
            appendPaddedWeight(amount.multiply(DecimalUtil.TEN), barcode);
            appendPaddedWeight(calcItemQty(product, weightAccuracy), barcode);
        } else if ("FFWWWWWNNNNNPPPPPC".equals(format)) {
            appendPaddedWeight(calcItemQty(product, weightAccuracy), barcode);
            // The unit price always uses two implied decimals, e.g. 5.99 becomes "00599".
            appendPaddedWeight(product.getSdkProduct().getSellPrice().multiply(DecimalUtil.HUNDRED), barcode);
        } else if ("FFWWWWWNNN.NNEEEE.EC".equals(format)) {
            if (product.getSdkProduct().isCounting()) {
                appendPaddedWeight(formatScaleNumber(product.getQty(), DecimalUtil.THOUSAND), barcode);
            } else {
                BigDecimal qty = toBaseQty(product.getProductUnitName(), product.getQty());
                appendScaledDigits(qty, 2, RoundingMode.DOWN, barcode);
            }

            appendScaledDigits(amount, 1, RoundingMode.DOWN, barcode);
        }

        String barcodeStr = barcode.toString();
        // A 12-character body gets the EAN-13 check digit and any other length the weighted one;
        // parseScaleBarcode makes the same choice, so a label it builds passes that check.
        int checkNum = barcodeStr.length() == 12 ? ean13CheckDigit(barcodeStr) : weightedCheckDigit(barcode);

        // 追加校验码
        barcode.append(checkNum);
        return barcode.toString();
    }

    /**
     * Non-counting products return the base-unit quantity times the accuracy, e.g. 1.25 times 1000
     * gives 1250; counting products go through formatScaleNumber with the accuracy as multiplier.
     * A missing SdkProduct counts as non-counting.
     */
    public static BigDecimal calcItemQty(Product product, BigDecimal accuracy) {
        BigDecimal qty = toBaseQty(product.getProductUnitName(), product.getQty());
        if (product.getSdkProduct() == null || !product.getSdkProduct().isCounting()) {
            return qty.multiply(accuracy);
        } else {
            return formatScaleNumber(qty, accuracy);
        }
    }

    /**
     * 显示重量，整数部分小于10时前面补一个单独着色的0
     */
    public static void setWeightText(BigDecimal weight, TextView textView, @ColorInt int zeroColor, @ColorInt int weightColor) {
        // The weight is fixed at 3 decimals and the view cleared first so that append below starts
        // from an empty text.
        BigDecimal scaled = weight.setScale(3, BigDecimal.ROUND_HALF_UP);
        textView.setText("");
        // Any value whose integer part is below 10, negatives included, gets a leading "0" in
        // zeroColor, so 2.5 shows as "0" then "2.500".
        if (scaled.intValue() < 10) {
            SpannableString zeroText = new SpannableString("0");
            zeroText.setSpan(new ForegroundColorSpan(zeroColor), 0, zeroText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(zeroText);
        }

        // Region 26 formats through DecimalUtil.toDisplayString; all other regions show the plain
        // 3-decimal string.
        String text = GlobalConfig.regionId == 26 ? DecimalUtil.toDisplayString(scaled) : scaled.toPlainString();
        SpannableString weightText = new SpannableString(text);
        weightText.setSpan(new ForegroundColorSpan(weightColor), 0, weightText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(weightText);
    }

    public static String formatWeightText(String unitName, BigDecimal qty) {
        if (StringUtil.isNotEmpty(unitName)) {
            StringBuffer sb = new StringBuffer(16);

            // For 司马斤 and 磅 the integer part is followed by a dot and then the fractional part
            // multiplied by 16, kept to one decimal for 司马斤 and two for 磅.
            if (unitName.equals("司馬斤") || unitName.equals("司马斤")) {
                return sb.append(qty.intValue()).append('.').
                        append(qty.
                                subtract(new BigDecimal(qty.intValue())).
                                multiply(new BigDecimal(16)).
                                setScale(1, BigDecimal.ROUND_DOWN)).
                        toString();
            } else if (unitName.equals("磅")) {
                return sb.append(qty.intValue()).append('.').
                        append(qty.
                                subtract(new BigDecimal(qty.intValue())).
                                multiply(new BigDecimal(16)).
                                setScale(2, BigDecimal.ROUND_DOWN)).
                        toString();
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                // Taels are cut to one decimal before the shared display formatting below.
                qty = qty.setScale(1, BigDecimal.ROUND_DOWN);
            }
        }
        return DecimalUtil.toDisplayString(qty);
    }

    public static BigDecimal roundByUnit(String unitName, BigDecimal qty) {
        if (StringUtil.isNotEmpty(unitName)) {
            // The fraction is counted in sixteenths via DecimalUtil.SIXTEEN, truncated to 1
            // decimal for 司马斤 or 2 for 磅, and divided back at 4 decimals with rounding mode 4
            // (ROUND_HALF_UP), so the quantity lands on values formatWeightText can show.
            if (unitName.equals("司馬斤") || unitName.equals("司马斤")) {
                BigDecimal base = new BigDecimal(qty.intValue());
                BigDecimal decimal = qty.subtract(base);
                decimal = decimal.multiply(DecimalUtil.SIXTEEN).setScale(1, BigDecimal.ROUND_DOWN).divide(DecimalUtil.SIXTEEN, 4, 4);
                return base.add(decimal);
            } else if (unitName.equals("磅")) {
                BigDecimal base = new BigDecimal(qty.intValue());
                BigDecimal decimal = qty.subtract(base);
                decimal = decimal.multiply(DecimalUtil.SIXTEEN).setScale(2, BigDecimal.ROUND_DOWN).divide(DecimalUtil.SIXTEEN, 4, 4);
                return base.add(decimal);
            } else if (unitName.equals("两") || unitName.equals("兩")) {
                // Taels are truncated to one decimal, e.g. 1.27 becomes 1.2; any other unit name
                // returns the quantity unchanged.
                return qty.setScale(1, BigDecimal.ROUND_DOWN);
            }
        }

        return qty;
    }

    public static String resolveUnitName(String imageUnit) {
        // With scale units off the kilogram label is always returned, whatever the image unit.
        if (!GlobalConfig.scaleUnitEnabled) {
            return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }

        String systemUnitName = currentUnitName();
        if (TextUtils.isEmpty(imageUnit)) {
            return systemUnitName;
        }

        // Units with the same gram factor collapse to the system name, so a different spelling of
        // the system unit still reads as the system unit.
        String systemFactor = unitToGramFactor(systemUnitName);
        String imageFactor = unitToGramFactor(imageUnit);
        if (imageFactor.equals(systemFactor)) {
            return systemUnitName;
        }

        return imageUnit;
    }

    public static String currentUnitName() {
        if (GlobalConfig.scaleUnitEnabled) {
            // Type 0 follows systemUnit; otherwise scaleUnitType-1 is the index, the same offset
            // currentUnitFactor uses.
            return GlobalConfig.scaleUnitType == 0 ? unitNameByIndex(GlobalConfig.systemUnit) : unitNameByIndex(GlobalConfig.scaleUnitType - 1);
        } else {
            return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }
    }

    public static String unitLabel(Integer pieceType) {
        // A null pieceType or 1 means kilograms, any other value catties, as in
        // convertByPieceUnit.
        if (pieceType != null && pieceType != 1) {
            return "斤";
        }
        return "kg";
    }

    /**
     * 按价格单位换算金额
     */
    public static BigDecimal scaleAmountByUnit(String targetUnitName, BigDecimal amount) {
        // Converts one target unit with the price-unit base and scales the amount by it. Example:
        // price unit type 1 (kg base) and target "斤" outside Taiwan give 1×1000/500 = 2.000, so an
        // amount of 10 becomes 20.000.
        return amount.multiply(convertScaleQty(targetUnitName, BigDecimal.ONE, true));
    }

    /**
     * 根据单位序号返回单位名称
     */
    public static String unitNameByIndex(int index) {
        // Index order is kg, catty, pound, 司马斤, tael, 安士; any other index gives the kilogram
        // label.
        switch (index) {
            case 0:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
            case 1:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_jin_new);
            case 2:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_pound_new);
            case 3:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_smj_new);
            case 4:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_liang_new);
            case 5:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_anshi_new);
            default:
                return ManagerApp.getInstance().getString(R.string.text_scale_unit_kg_new);
        }
    }

    public static String scaleTag(String tag) {
        // Wraps the tag between "SCALE$$" and "$$SCALE".
        return String.format(SCALE_PREFIX_FORMAT, tag);
    }

    public static String[] barcodeFormatOptions() {
        // The first entry of every list is the localized "none" choice, which buildScaleBarcode
        // treats as no format; special devices get the price-field format and the decimal-point
        // format, Taiwan gets the Taiwan variant.
        if (DeviceUtil.isSpecialDevice()) {
            return new String[]{
                    ManagerApp.getInstance().getString(R.string.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWNNNNNPPPPPC",
                    "FFWWWWWNNN.NNEEEE.EC",
            };
        }

        if (AppState.isTaiwan()) {
            return new String[]{
                    ManagerApp.getInstance().getString(R.string.null_str),
                    "FFWWWWWEEEEEC",
                    "FFWWWWWNNNNNC",
                    "FFWWWWWNNNNNEEEEEC",
                    "FFWWWWWEEEEENNNNNC",
                    "FFWWWWWEEEE.EC",
                    "FFWWWWWEEEEEC.TW",
            };
        }

        return new String[]{
                ManagerApp.getInstance().getString(R.string.null_str),
                "FFWWWWWEEEEEC",
                "FFWWWWWNNNNNC",
                "FFWWWWWNNNNNEEEEEC",
                "FFWWWWWEEEEENNNNNC",
                "FFWWWWWEEEE.EC",
                "FFWWWWWEEEE.ENNNNNC",
        };
    }

    /**
     * 将秤数量按单位换算到系统单位。
     *
     * @param targetUnitName 单位名称，为空时使用系统单位
     * @param qty            秤上的数量
     * @param amount         是否按价格单位换算
     * @return 换算后的数量
     */
    public static BigDecimal convertScaleQty(String targetUnitName, BigDecimal qty, boolean amount) {
        // Without a unit name the system unit's factor is used.
        String targetUnitFactor;
        if (!TextUtils.isEmpty(targetUnitName)) {
            targetUnitFactor = unitToGramFactor(targetUnitName);
        } else {
            targetUnitFactor = currentUnitFactor();
        }

        if (!TextUtils.isEmpty(targetUnitFactor)) {
            int roundMode = GlobalConfig.appType.equals("uepay") ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP;

            int derivedBase;
            // For amounts the base is the price unit (priceUnitType-1, or -1 when it is 0); for
            // quantities it is systemUnit.
            if (amount) {
                if (GlobalConfig.priceUnitType > 0) {
                    derivedBase = GlobalConfig.priceUnitType - 1;
                } else {
                    derivedBase = -1;
                }
            } else {
                derivedBase = GlobalConfig.systemUnit;
            }

            // Only bases 0, 1 and 2 (kg, catty, pound) convert; any other base, including -1,
            // leaves the quantity as is. Example: base 0 and target "斤" outside Taiwan turn 3 into
            // 3×1000/500 = 6.000.
            if (derivedBase == 0) {
                qty = qty.multiply(DecimalUtil.THOUSAND).divide(new BigDecimal(targetUnitFactor), 3, roundMode);
            } else if (derivedBase == 1) {
                qty = qty.multiply(DecimalUtil.JIN_GRAMS).divide(new BigDecimal(targetUnitFactor), 3, roundMode);
            } else if (derivedBase == 2) {
                qty = qty.multiply(DecimalUtil.POUND_GRAMS).divide(new BigDecimal(targetUnitFactor), 3, roundMode);
            }
        }

        // For "uepay" the result is also snapped to the unit's sub-unit steps through roundByUnit.
        if (GlobalConfig.appType.equals("uepay")) {
            qty = roundByUnit(targetUnitName, qty);
        }

        return qty;
    }

    /**
     * Reads a barcode scale's label (the inverse of buildScaleBarcode): the scale barcode type set
     * (GlobalConfig.scaleBarcodeType), else the first format of its length, with a right check digit.
     * W is the product code, E the amount, N the quantity, P the unit price; null when no format fits.
     */
    public static ScaleBarcodeSearchResult parseScaleBarcode(String code) {
        // The configured type is tried first, then each format of AppEnv.barcodeFormats in order,
        // so the first one that passes wins.
        List<String> formats = new ArrayList<>(Arrays.asList(app.config.AppEnv.barcodeFormats));
        formats.add(0, GlobalConfig.scaleBarcodeType);
        for (String format : formats) {
            // Field length leaves out the ".TW" marker and dots, e.g. "FFWWWWWNNN.NNEEEE.EC" needs
            // 18 digits.
            String fields = format.replace(".TW", "").replace(".", "");
            if (code == null || fields.length() != code.length() || !code.matches("\\d+")
                    || (StringUtil.isNotEmpty(GlobalConfig.scaleBarcodePrefix) && !code.startsWith(GlobalConfig.scaleBarcodePrefix))) {
                continue;
            }
            // The check digit is recomputed over everything before the last digit with the same
            // rule buildScaleBarcode uses.
            String body = code.substring(0, code.length() - 1);
            int check = body.length() == 12 ? ean13CheckDigit(body) : weightedCheckDigit(new StringBuilder(body));
            if (check != code.charAt(code.length() - 1) - '0') {
                continue;
            }
            ScaleBarcodeSearchResult result = new ScaleBarcodeSearchResult();
            result.setScaleBarcodeType(format);
            result.setCode(code);
            // at is the read position in code and moves forward by each field's digit count.
            int at = 0;
            String letters = format.replace(".TW", "");
            // A field is a run of one letter with its dots, so "FFWWWWWNNN.NNEEEE.EC" splits into
            // FF, WWWWW, NNN.NN, EEEE.E and C; the F, W and C fields are read but not stored.
            for (int i = 0, j; i < letters.length(); i = j) {
                for (j = i + 1; j < letters.length() && (letters.charAt(j) == letters.charAt(i) || letters.charAt(j) == '.'); j++) {
                }
                String field = letters.substring(i, j);
                int digits = field.replace(".", "").length();
                String value = code.substring(at, at + digits);
                at += digits;
                // the decimals the field names; else the accuracy buildScaleBarcode writes the field with
                int decimals = field.contains(".") ? field.length() - field.indexOf('.') - 1
                        : field.charAt(0) == 'E' ? (format.endsWith(".TW") ? 0 : amountAccuracy() == 10 ? 1 : 2)
                        : field.charAt(0) == 'N' ? weightDecimals() : 2;
                // Example: "01234" read with 2 decimals gives 12.34, and "00123" for field NNN.NN
                // gives 1.23.
                BigDecimal number = new BigDecimal(value).movePointLeft(decimals);
                if (field.charAt(0) == 'E') {
                    result.setScaleBarcodeAmount(number);
                } else if (field.charAt(0) == 'N') {
                    result.setScaleBarcodeQty(number);
                } else if (field.charAt(0) == 'P') {
                    result.setScaleBarcodePrice(number);
                }
            }
            return result;
        }
        return null;
    }

    private static int amountAccuracy() {
        // Mirrors the amount multiplier of buildScaleBarcode: 10 for amount accuracy 1, otherwise
        // 100.
        return GlobalConfig.cloudBarcodeDataFormat != null
                && GlobalConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getAmountAccuracy().shortValue() == 1 ? 10 : 100;
    }

    private static int weightDecimals() {
        if (GlobalConfig.cloudBarcodeDataFormat == null) {
            return 3;
        }
        short accuracy = GlobalConfig.cloudBarcodeDataFormat.getCurrentBarcodeDataFormat().getWeightAccuracy().shortValue();
        // Weight accuracy 1 and 2 mean 1 and 2 decimals, anything else 3, matching the 10, 100 and
        // 1000 multipliers used when building.
        return accuracy == 1 ? 1 : accuracy == 2 ? 2 : 3;
    }

    /** The weighed (or barcode-scale) product a scale label's code (its first seven digits, as buildScaleBarcode writes them) names. */
    public static SdkProduct findScaleProduct(String code) {
        // Narrows the search to enabled products whose barcode ends with the five W digits; code
        // must have at least seven characters.
        for (SdkProduct product : app.db.ProductDao.getInstance().queryProducts("enable=1 AND barcode LIKE ?",
                new String[]{"%" + code.substring(2, 7)})) {
            if (product.isWeighting() || product.isBarcodeScaleProduct()) {
                // Rebuilds the seven-digit key as buildScaleBarcode writes it: "123" becomes
                // "0000123", then a prefix "21" gives "2100123", which must equal the code's first
                // seven digits.
                String key = ("0000000" + product.getBarcode()).substring(product.getBarcode().length());
                if (StringUtil.isNotEmpty(GlobalConfig.scaleBarcodePrefix)) {
                    key = GlobalConfig.scaleBarcodePrefix + key.substring(2);
                }
                if (key.equals(code.substring(0, 7))) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * 将秤上的条码解析为商品
     *
     * @param scaleBarcodeSearchResult
     * @param sdkProduct
     * @return 商品，条码无效时为null
     */
    public static Product productFromScaleBarcode(ScaleBarcodeSearchResult scaleBarcodeSearchResult,
                                                  SdkProduct sdkProduct) {
        BigDecimal amount = scaleBarcodeSearchResult.getScaleBarcodeAmount();
        BigDecimal qty = scaleBarcodeSearchResult.getScaleBarcodeQty();
        String type = scaleBarcodeSearchResult.getScaleBarcodeType();

        // A label with neither amount nor quantity gives a plain product of quantity 1 without the
        // scale flags set below.
        if (amount == null && qty == null) {
            return new Product(sdkProduct, BigDecimal.ONE);
        }

        Product product = null;
        BigDecimal sellPrice = sdkProduct.getSellPrice();
        if (qty != null) {
            if (sdkProduct.isCounting()) {
                SdkPieceFormat sdkPieceFormat = GlobalConfig.pieceFormat;
                if (sdkPieceFormat != null && StringUtil.isNotEmpty(sdkPieceFormat.getPieceFormat())
                        && "01000".equalsIgnoreCase(GlobalConfig.pieceFormat.getPieceFormat())) {
                    // With piece format "01000" a count above 1000 is read as thousandths, e.g.
                    // 2000 becomes 2.
                    if (qty.compareTo(DecimalUtil.THOUSAND) > 0) {
                        qty = qty.divide(DecimalUtil.THOUSAND);
                    }
                } else {
                    // Without that format a quantity is multiplied by 1000 only when the result
                    // stays below 1000, e.g. 0.002 becomes 2 while 2.5 stays 2.5.
                    BigDecimal convertQty = qty.multiply(DecimalUtil.THOUSAND);
                    if (convertQty.compareTo(DecimalUtil.THOUSAND) < 0) {
                        qty = convertQty;
                    }
                }
            } else {
                // Weighed items are converted into the system unit through the product's base unit
                // name when scale units are on.
                if (GlobalConfig.scaleUnitEnabled) {
                    SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
                    String baseUnitName = null;
                    if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtil.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                        baseUnitName = baseUnit.getSyncProductUnit().getName();
                    }

                    qty = convertQty(baseUnitName, qty);
                }
            }
        }

        // A result without a type falls back to the configured scale barcode type.
        if (type == null) {
            type = GlobalConfig.scaleBarcodeType;
        }
        switch (type) {
            case "FFWWWWWEEEE.EC":
            case "FFWWWWWEEEEEC.TW":
            case "FFWWWWWEEEEEC": {
                // Amount-only labels need a positive unit price to derive the quantity; otherwise
                // no product is made.
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                if (sdkProduct.isCounting()) {
                    // 计件商品金额除以单价不为整数时条码无效
                    BigDecimal amountQty = amount.divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP);
                    if (amountQty.intValue() != amountQty.doubleValue()
                            || amountQty.compareTo(BigDecimal.ZERO) < 0) {
                        return null;
                    }
                }

                // The quantity is amount over price at 5 decimals, e.g. 12.34 over 5.00 gives
                // 2.46800.
                product = new Product(sdkProduct, amount.divide(sellPrice, 5, BigDecimal.ROUND_HALF_UP));
                break;
            }

            case "FFWWWWWEEEEENNNNNC":
            case "FFWWWWWEEEE.ENNNNNC":
            case "FFWWWWWNNN.NNEEEE.EC":
            case "FFWWWWWNNNNNEEEEEC": {
                if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    return null;
                }

                product = new Product(sdkProduct, qty);
                //判断是否有手工折扣
                BigDecimal sourceAmount = sdkProduct.getSellPrice().multiply(qty);
                BigDecimal diffAmount = amount.subtract(sourceAmount);
                // A gap above 0.1 between the label amount and price times quantity becomes a
                // percentage discount. Example: price 10, quantity 2, amount 18 gives a gap of 2,
                // so the discount is 18/20×100 = 90.
                if (diffAmount.abs().compareTo(TENTH) > 0) {
                    product.setManualDiscount(
                            amount.divide(sdkProduct.getSellPrice().multiply(qty), 10, BigDecimal.ROUND_HALF_UP)
                                    .multiply(new BigDecimal(100)));

                }
                break;
            }

            case "FFWWWWWNNNNNPPPPPC": {
                if (scaleBarcodeSearchResult.getScaleBarcodePrice() != null) {
                    // The price read from the label replaces the sell price on the SdkProduct
                    // passed in, so the caller's object is changed.
                    sdkProduct.setSellPrice(scaleBarcodeSearchResult.getScaleBarcodePrice());
                    product = new Product(sdkProduct, qty);
                    break;
                }

                return null;
            }
            case "FFWWWWWNNNNNC": {
                product = new Product(sdkProduct, qty);
                break;
            }
        }

        // Label-derived products are flagged as scale-weighed, keep the raw code and may not be
        // merged or split.
        product.setScaleWeighing(true);
        product.setScaleBarCode(scaleBarcodeSearchResult.getCode());
        product.setDisableMergeAndSplit(1);
        return product;
    }

    /**
     * 将称重数量换算为基本单位，并设置数量、金额和单位信息
     *
     * @param product         商品
     * @param scaleBarcodeQty
     * @return 商品
     */
    public static Product applyScaleWeight(Product product, BigDecimal scaleBarcodeQty) {
        BigDecimal qty = scaleBarcodeQty;
        long unitUid = 0;
        String baseUnitName = null;
        // Conversion applies when scale units are on or the store type is 10; otherwise the scale
        // quantity is used as given and the unit name and uid stay null and 0.
        if (GlobalConfig.scaleUnitEnabled || AppState.store.type == 10) {
            SdkProductUnit baseUnit = product.getSdkProduct().getBaseUnit();
            if (baseUnit != null && baseUnit.getSyncProductUnit() != null && StringUtil.isNotEmpty(baseUnit.getSyncProductUnit().getName())) {
                baseUnitName = baseUnit.getSyncProductUnit().getName();
                unitUid = baseUnit.getSyncProductUnit().getUid();
            }

            qty = convertQty(baseUnitName, qty);
        }

        product.setQty(qty);
        // The amount is the sell price times the converted quantity, with no rounding here.
        product.setAmount(product.getSdkProduct().getSellPrice().multiply(qty));
        // Unlike productFromScaleBarcode, the weighing flag is cleared here.
        product.setScaleWeighing(false);
        product.setDisableMergeAndSplit(1);
        product.setProductUnitName(baseUnitName);
        product.setProductUnitUid(unitUid);
        return product;
    }

    /**
     * 单位转换，将qty从fromUnit转到系统单位
     *
     * @param qty      数量
     * @param fromUnit 数量所使用的单位
     * @return 转换后的数量
     */
    public static BigDecimal convertQty(String fromUnit, BigDecimal qty) {
        // Passes false, so the system unit is the conversion base rather than the price unit.
        return convertScaleQty(fromUnit, qty, false);
    }

    /**
     * 按单位换算系数将数量换算为基础单位数量
     *
     * @param qty 数量
     * @return 转换后的数量
     */
    public static BigDecimal toBaseQty(@Nullable String fromUnitName, BigDecimal qty) {
        String fromUnitFactor;
        if (!TextUtils.isEmpty(fromUnitName)) {
            fromUnitFactor = unitToGramFactor(fromUnitName);
        } else {
            fromUnitFactor = currentUnitFactor();
        }

        if (!TextUtils.isEmpty(fromUnitFactor)) {
            // Result is qty times the unit's gram factor divided by GlobalConfig.baseUnitGrams, at
            // 6 decimals half-up. Example: 2 "斤" outside Taiwan with 1000 base grams gives
            // 2×500/1000 = 1.000000; with no factor the quantity is returned unchanged.
            qty = qty.multiply(DecimalUtil.parseDecimal(fromUnitFactor)).divide(GlobalConfig.baseUnitGrams, 6, RoundingMode.HALF_UP);
        }

        return qty;
    }
}

package cn.valririo.www.util;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ItemAttribute;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Text of products and names as the receipts print them; text conversions of stored values
 * (decimals, date-times) and of item attributes.
 */
public class TextUtil {

    /** The text, or "" for null. */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** A product line's quantity as printed (without unit). */
    public static String getQtyText(Product product) {
        return DecimalUtil.formatQty(product.getQty());
    }


    public static BigDecimal parseDecimal(String text) {
        return DecimalUtil.parseDecimal(text);
    }

    public static BigDecimal stringToDecimal(String text) {
        return DecimalUtil.parseDecimal(text);
    }

    public static String formatDecimal(BigDecimal value) {
        return DecimalUtil.toDbString(value);
    }

    public static Date parseDateTime(String text) {
        return DateUtil.parseDateTime(text);
    }

    public static Date parseDatetime(String text) {
        return DateUtil.parseDateTime(text);
    }

    public static String formatDateTime(Date date) {
        return DateUtil.formatDateTime(date);
    }

    /** "HH:mm" (or "HH:mm:ss") as a time of day; blank or malformed gives null. */
    public static Date parseHourMinute(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                return new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(text.trim());
            } catch (java.text.ParseException e) {
                // try the next layout
            }
        }
        return null;
    }

    /** Each attribute of a web-order item is keyed by its product attribute's uid. */
    public static void prepareAttributes(List<ItemAttribute> attributes) {
        if (attributes != null) {
            for (ItemAttribute attribute : attributes) {
                attribute.setUid(attribute.getProductAttributeUid());
            }
        }
    }
}

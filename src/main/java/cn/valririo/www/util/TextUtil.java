package cn.valririo.www.util;

import cn.valririo.www.mo.Product;

/**
 * Text of products and names as the receipts print them.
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
}

package cn.valririo.www.util;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

/**
 * Product and category texts in the second print language (GlobalConfig.trLanguage), for the
 * "-TR" placeholders of receipt templates. The synced products and categories carry one text
 * each, so the print language's text is that one, as the tags' is (AppState.getTagPrintStr).
 */
public class ProductTextUtil {

    /** The product's name in the print language, or null. */
    public static String getTrName(SdkProduct sdkProduct) {
        return sdkProduct == null ? null : sdkProduct.getName();
    }

    /** The product's specification (attribute6, as "#{规格}" prints it) in the print language, or null. */
    public static String getTrSpec(SdkProduct sdkProduct) {
        return sdkProduct == null ? null : sdkProduct.getAttribute6();
    }

    /** The category's name in the print language, or null. */
    public static String getCategoryTrName(SdkCategory category) {
        return category == null ? null : category.getName();
    }
}

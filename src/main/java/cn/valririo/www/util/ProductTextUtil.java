package cn.valririo.www.util;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

/**
 * Product and category texts in the second print language (GlobalConfig.trLanguage), for the
 * "-TR" placeholders of receipt templates. The synced products and categories carry no
 * translated texts, so there is none to give: each answer is null and the placeholder prints empty.
 */
public class ProductTextUtil {

    /** The product's name in the print language, or null. */
    public static String getTrName(SdkProduct sdkProduct) {
        return null;
    }

    /** The product's specification in the print language, or null. */
    public static String getTrSpec(SdkProduct sdkProduct) {
        return null;
    }

    /** The category's name in the print language, or null. */
    public static String getCategoryTrName(SdkCategory category) {
        return null;
    }
}

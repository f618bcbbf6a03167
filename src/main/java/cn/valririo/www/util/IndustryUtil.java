package cn.valririo.www.util;

import app.config.GlobalConfig;

/**
 * The store's industry (GlobalConfig.industry, as the function menu reads it: 0 retail, 1 food,
 * 2/4 clothing, 5 pet, 6 bake, 7 fresh, 8 service, 9 fruit) and the product rules that follow it.
 */
public class IndustryUtil {

    public static boolean isRetailIndustry() {
        return GlobalConfig.industry == 0;
    }

    public static boolean isFoodIndustry() {
        return GlobalConfig.industry == 1;
    }

    public static boolean isRestaurantIndustry() {
        return DeviceUtil.isRestaurantMode();
    }

    public static boolean isClothingIndustry() {
        return GlobalConfig.industry == 2 || GlobalConfig.industry == 4;
    }

    public static boolean isFreshIndustry() {
        return GlobalConfig.industry == 7;
    }

    public static boolean isFruitIndustry() {
        return GlobalConfig.industry == 9;
    }

    /** A snack shop: no industry code of the menu is one, so by the signed-in store's industry name (as WebOrderHelper reads it). */
    public static boolean isSnackIndustry() {
        return app.config.AppState.sdkUser != null && "零食行业".equals(app.config.AppState.sdkUser.getIndustry());
    }

    /** Goods numbers made of digits only (fresh and fruit stores key them on scales). */
    public static boolean useNumericGoodsNo() {
        return isFreshIndustry() || isFruitIndustry();
    }

    /** A store whose products carry maximum sell prices (ProductPriceLimitDao holds some). */
    public static boolean isPriceLimitedStore() {
        return db.ProductPriceLimitDao.getInstance().queryCount(null, null) > 0;
    }

    /** A branch whose head office fixes its sell prices: some product carries the head office's tag 10002 (MainActivity's child-store lock). */
    public static boolean isPriceLimitedBranch() {
        return !app.db.ProductTagDao.getInstance().query("productTagUid=?", new String[]{"10002"}).isEmpty();
    }
}

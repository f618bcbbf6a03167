/*
 * Stores per-product attributes as one row per productUid and rebuilds them as
 * SyncProductCommonAttribute objects. The table name is set here, while the db field belongs to
 * BaseDao and is assigned in createTable, which also indexes pluCode. insert replaces a product's
 * row and writes decimals as text via DecimalUtil. queryList parses that text back and, for a
 * timed product with no stored minimum charge, derives one from the sell price that ProductDao
 * returns. isEnableBatch and isEnableTraceabilityCode each read a single flag for one product.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.util.CursorUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import logging.AppLog;

public class ProductCommonAttributeDao extends BaseDao {
    private static ProductCommonAttributeDao instance;

    /**
     * Only the table name is set; the db handle is assigned in createTable.
     */
    private ProductCommonAttributeDao() {
        tableName = "productcommonattribute";
    }

    public synchronized static ProductCommonAttributeDao getInstance() {
        if (instance == null) {
            instance = new ProductCommonAttributeDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        // Refreshes the inherited handle before the table and its index are created.
        db = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"// 0, primary key
                + "userId INT(10) NOT NULL,"//1  登录后用户的信息id

                + "productUid BIGINT(19) NOT NULL,"//2 product的唯一id
                + "commissionType INT(2) NULL DEFAULT NULL,"//3 提成类型
                + "commissionValue DECIMAL(10,2) NULL DEFAULT NULL,"//4 提成绩效
                + "rewardPoint DECIMAL(10,2) NULL DEFAULT NULL,"//5 奖励积分
                + "canAppointed INT(2) NULL DEFAULT NULL,"//6
                + "isTiming INT(2) NULL DEFAULT NULL,"//7 是否启用计时
                + "minutesForSalePrice INT(10) NULL DEFAULT NULL,"//8
                + "atLeastMinutes INT(10) NULL DEFAULT NULL,"//9 最少收费分钟数
                + "enableBatch INT(2) NULL DEFAULT NULL,"//10是否批次商品
                + "stockDeductionType INT(2) NULL DEFAULT NULL,"//11库存扣减模式
                + "rewardPointType DECIMAL(10,2) NULL DEFAULT NULL,"//12 奖励积分类型
                + "brandUid BIGINT(19) NULL DEFAULT NULL,"//13 品牌id
                + "pluCode VARCHAR(16) DEFAULT NULL,"//14 称重商品用的id
                + "enableSN SMALLINT(2) DEFAULT NULL,"//15 是否启用了序列号
                + "isBarcodeScale SMALLINT(2) DEFAULT NULL,"//16 是否条码秤商品
                + "stockPosition VARCHAR(64) DEFAULT NULL,"//17 库存的位置
                + "atLeastAmount DECIMAL(10,2) DEFAULT NULL,"//18 按时间收费最少收费
                + "minutesForFree INT(10) DEFAULT NULL,"//19 按时间收费，几分钟以内免单
                + "discardPriceType INT(4) DEFAULT 0,"//20
                + "weight DECIMAL(10,5) DEFAULT NULL,"//21 称重商品的重量
                + "weightUnit SMALLINT(2) DEFAULT NULL,"//22 重量单位
                + "isNewly SMALLINT(4) NULL DEFAULT NULL,"//23 是否新增商品
                + "enableTraceabilityCode SMALLINT(2) DEFAULT NULL,"//24 是否启用溯源码
                + "isPacking SMALLINT(4) DEFAULT NULL,"//25 是否启用打包功能
                + "ifNeedMake SMALLINT(4) DEFAULT NULL,"//26 是否启用制单功能
                + "isWeighRefund SMALLINT(4) DEFAULT NULL,"//27 是否可以称重退款
                + "specProductOrder INT(10) NULL DEFAULT NULL,"//28 规格产品排序字段
                + "referGrossRate DECIMAL(5,2) NULL DEFAULT NULL,"//29 参考毛利率
                + "stepSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,"//30 最小起卖数
                + "maxSellQuantity DECIMAL(11,3) NULL DEFAULT NULL,"//31 最大起卖数
                + "rShopDisplayName VARCHAR(255) NULL DEFAULT NULL,"//32 rShop显示名字
                + "stockPositionObj VARCHAR(64) DEFAULT NULL,"//33 库存位置对象
                + "allowStockFlowOutReturn SMALLINT(4) DEFAULT NULL,"//34 是否允许出库退货
                + "limitMinSellPrice DECIMAL(10,2) NULL DEFAULT NULL,"//35 限制最小卖价
                + "UNIQUE(productUid)"
                + ");";
        db.execSQL(sql);

        // An index on pluCode serves lookups by that code, and IF NOT EXISTS lets createTable run
        // again without error.
        db.execSQL("CREATE INDEX IF NOT EXISTS `" + tableName + "PluCodeIds` ON `" + tableName + "` (`pluCode`);");

        return true;
    }

    /**
     * Stores the product's row (the data sync's), replacing the one it had (UNIQUE(productUid)).
     */
    public synchronized void insert(SyncProductCommonAttribute attribute) {
        // commissionType, commissionValue, canAppointed and stockDeductionType are never put. A
        // replaced row therefore holds their DEFAULT NULL, dropping any earlier values.
        ContentValues values = new ContentValues();
        values.put("userId", attribute.getUserId());
        values.put("productUid", attribute.getProductUid());
        values.put("rewardPoint", DecimalUtil.toDbString(attribute.getRewardPoint()));
        values.put("isTiming", attribute.getIsTiming());
        values.put("minutesForSalePrice", attribute.getMinutesForSalePrice());
        values.put("atLeastMinutes", attribute.getAtLeastMinutes());
        values.put("enableBatch", attribute.getEnableBatch());
        values.put("rewardPointType", DecimalUtil.toDbString(attribute.getRewardPointType()));
        values.put("brandUid", attribute.getBrandUid());
        values.put("pluCode", attribute.getPluCode());
        values.put("enableSN", attribute.getEnableSN());
        values.put("isBarcodeScale", attribute.getIsBarcodeScale());
        values.put("stockPosition", attribute.getStockPosition());
        values.put("atLeastAmount", DecimalUtil.toDbString(attribute.getAtLeastAmount()));
        values.put("minutesForFree", attribute.getMinutesForFree());
        values.put("discardPriceType", attribute.getDiscardPriceType());
        values.put("weight", DecimalUtil.toDbString(attribute.getWeight()));
        values.put("weightUnit", attribute.getWeightUnit());
        values.put("isNewly", attribute.getIsNewly());
        values.put("enableTraceabilityCode", attribute.getEnableTraceabilityCode());
        values.put("isPacking", attribute.getIsPacking());
        values.put("ifNeedMake", attribute.getIfNeedMake());
        values.put("isWeighRefund", attribute.getIsWeighRefund());
        values.put("specProductOrder", attribute.getSpecProductOrder());
        values.put("referGrossRate", DecimalUtil.toDbString(attribute.getReferGrossRate()));
        values.put("stepSellQuantity", DecimalUtil.toDbString(attribute.getStepSellQuantity()));
        values.put("maxSellQuantity", DecimalUtil.toDbString(attribute.getMaxSellQuantity()));
        values.put("rShopDisplayName", attribute.getRShopDisplayName());
        values.put("stockPositionObj", attribute.getStockPositionObj());
        values.put("allowStockFlowOutReturn", attribute.getAllowStockFlowOutReturn());
        values.put("limitMinSellPrice", DecimalUtil.toDbString(attribute.getLimitMinSellPrice()));
        // REPLACE deletes the row that holds the same productUid and inserts a new one, so the id
        // changes on every call.
        db.replace(tableName, null, values);
    }

    public synchronized void deleteByProductUid(long productUid) {
        // The literal table name matches the tableName set in the constructor.
        db.delete("productcommonattribute", "productUid=?", new String[]{productUid + ""});
    }

    /**
     * 批次控制
     */
    public boolean isEnableBatch(long productUid) {
        boolean isEnableBatch = false;
        // Only the enableBatch column of at most one row is fetched; productUid is UNIQUE anyway.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableBatch"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer enableBatch = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                enableBatch = cursor.getInt(0);
            }
            cursor.close();
        }

        // Only a stored 1 counts. A missing row, NULL, 0 or any other number gives false.
        if (enableBatch != null && enableBatch == 1) {
            isEnableBatch = true;
        }

        return isEnableBatch;
    }

    public boolean isEnableTraceabilityCode(long productUid) {
        boolean isEnableTraceabilityCode = false;
        // Same rule as isEnableBatch: true only when the stored value is exactly 1.
        Cursor cursor = db.query("productcommonattribute", new String[]{"enableTraceabilityCode"}, "productUid=?", new String[]{productUid + ""}, null, null, null, "1");
        Integer enableTraceabilityCode = null;
        if (cursor != null) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                enableTraceabilityCode = cursor.getInt(0);
            }
            cursor.close();
        }

        if (enableTraceabilityCode != null && enableTraceabilityCode == 1) {
            isEnableTraceabilityCode = true;
        }

        return isEnableTraceabilityCode;
    }

    /**
     * 按条件查询商品通用属性
     */
    public ArrayList<SyncProductCommonAttribute> queryList(String searchKeywords, String[] values) {
        ArrayList<SyncProductCommonAttribute> productCommonAttributes = new ArrayList<>();
        AppLog.info("GGG database = " + db + ", tbname = " + tableName + ", searchKeywords = " + searchKeywords + ", values = " + values);
        // All columns come back in declaration order, so the indices below follow the numbered
        // columns in createTable. Columns 3, 4, 6 and 11 are not read into the result.
        Cursor c = db.query("productcommonattribute", null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int userId = c.getInt(1);
                    long productUid = c.getLong(2);
                    BigDecimal rewardPoint = null;
                    if (!c.isNull(5)) {
                        // Decimal columns were written as text, so they are read with getString
                        // and parsed by DecimalUtil; NULL leaves the field null.
                        rewardPoint = c.getString(5) == null ? null : DecimalUtil.toBigDecimal(c.getString(5));
                    }
                    // These three have no NULL check, so NULL reads as 0. A product whose isTiming
                    // is NULL never takes the derivation below.
                    int isTiming = c.getInt(7);
                    int minutesForSalePrice = c.getInt(8);
                    int atLeastMinutes = c.getInt(9);
                    Integer enableBatch = null;
                    if (!c.isNull(10)) {
                        enableBatch = c.getInt(10);
                    }
                    BigDecimal rewardPointType = null;
                    if (!c.isNull(12)) {
                        rewardPointType = c.getString(12) == null ? null : DecimalUtil.toBigDecimal(c.getString(12));
                    }
                    // brandUid has no NULL check either, so a missing brand reads as 0.
                    long brandUid = c.getLong(13);
                    String pluCode = c.getString(14);
                    Integer enableSN = null;
                    if (!c.isNull(15)) {
                        enableSN = c.getInt(15);
                    }
                    Integer isBarcodeScale = null;
                    if (!c.isNull(16)) {
                        isBarcodeScale = c.getInt(16);
                    }
                    String stockPosition = null;
                    if (!c.isNull(17)) {
                        stockPosition = c.getString(17);
                    }
                    BigDecimal atLeastAmount = null;
                    if (!c.isNull(18)) {
                        atLeastAmount = DecimalUtil.toBigDecimal(c.getString(18));
                        // A stored minimum charge of zero counts as unset so the derived value
                        // below can apply. The comparison ignores scale, so a zero of any scale
                        // is cleared.
                        if (atLeastAmount.compareTo(BigDecimal.ZERO) == 0) {
                            atLeastAmount = null;
                        }
                    }
                    // 按时间的收费 处理价格的时候 售价 = 每多少分钟的价格 *(几分钟) / 多少分钟以内
                    if (atLeastAmount == null && isTiming == 1) {
                        // This is a second query for each timed row. If the product is not found,
                        // or minutesForSalePrice is 0 (which would divide by zero), atLeastAmount
                        // stays null.
                        SdkProduct product = ProductDao.getInstance().queryProductByUid(productUid);
                        if (product != null && minutesForSalePrice != 0) {
                            BigDecimal 每分钟单价 = product.getSellPrice();
                            // sellPrice is divided by minutesForSalePrice to 9 decimals,
                            // half-even, then multiplied by atLeastMinutes. Example: sellPrice 10,
                            // minutesForSalePrice 60 and atLeastMinutes 30 give 10/60 =
                            // 0.166666667, and 30 times that is 5.000000010. If atLeastMinutes is
                            // NULL it reads as 0, so the result is zero.
                            BigDecimal 一般价格 = new BigDecimal(atLeastMinutes).multiply(每分钟单价.divide(new BigDecimal(minutesForSalePrice), 9, RoundingMode.HALF_EVEN));
                            atLeastAmount = 一般价格;
                        }
                    }

                    // minutesForFree and discardPriceType fall back to 0 when their column is
                    // NULL.
                    int minutesForFree = 0;
                    if (!c.isNull(19)) {
                        minutesForFree = c.getInt(19);
                    }

                    short discardPriceType = 0;
                    if (!c.isNull(20)) {
                        discardPriceType = c.getShort(20);
                    }

                    BigDecimal weight = null;
                    if (!c.isNull(21)) {
                        weight = c.getString(21) == null ? null : DecimalUtil.toBigDecimal(c.getString(21));
                    }

                    Integer weightUnit = null;
                    if (!c.isNull(22)) {
                        weightUnit = c.getInt(22);
                    }
                    // These two are looked up by column name through CursorUtil rather than by
                    // index.
                    Integer allowStockFlowOutReturn = CursorUtil.getInteger(c, "allowStockFlowOutReturn");
                    BigDecimal limitMinSellPrice = CursorUtil.getBigDecimal(c, "limitMinSellPrice");

                    SyncProductCommonAttribute productCommonAttribute = new SyncProductCommonAttribute();
                    productCommonAttribute.setUserId(userId);
                    productCommonAttribute.setProductUid(productUid);
                    productCommonAttribute.setRewardPoint(rewardPoint);
                    productCommonAttribute.setIsTiming(isTiming);
                    productCommonAttribute.setMinutesForSalePrice(minutesForSalePrice);
                    productCommonAttribute.setAtLeastMinutes(atLeastMinutes);
                    productCommonAttribute.setEnableBatch(enableBatch);
                    productCommonAttribute.setRewardPointType(rewardPointType);
                    productCommonAttribute.setBrandUid(brandUid);
                    productCommonAttribute.setPluCode(pluCode);
                    productCommonAttribute.setEnableSN(enableSN);
                    productCommonAttribute.setStockPosition(stockPosition);
                    productCommonAttribute.setAtLeastAmount(atLeastAmount);
                    productCommonAttribute.setMinutesForFree(minutesForFree);
                    productCommonAttribute.setDiscardPriceType(discardPriceType);
                    productCommonAttribute.setIsBarcodeScale(isBarcodeScale);
                    productCommonAttribute.setWeight(weight);
                    productCommonAttribute.setWeightUnit(weightUnit);
                    // isNewly and enableTraceabilityCode have no NULL check, so NULL reads as 0.
                    productCommonAttribute.setIsNewly(c.getInt(23));
                    productCommonAttribute.setEnableTraceabilityCode(c.getInt(24));
                    // Each remaining optional field is set only when its column is non-NULL;
                    // otherwise the object's own default stays.
                    if (!c.isNull(25)) {
                        productCommonAttribute.setIsPacking(c.getInt(25));
                    }
                    if (!c.isNull(26)) {
                        productCommonAttribute.setIfNeedMake(c.getInt(26));
                    }
                    if (!c.isNull(27)) {
                        productCommonAttribute.setIsWeighRefund(c.getInt(27));
                    }
                    if (!c.isNull(28)) {
                        productCommonAttribute.setSpecProductOrder(c.getInt(28));
                    }
                    if (!c.isNull(29)) {
                        productCommonAttribute.setReferGrossRate(DecimalUtil.toBigDecimal(c.getString(29)));
                    }
                    if (!c.isNull(30)) {
                        productCommonAttribute.setStepSellQuantity(DecimalUtil.toBigDecimal(c.getString(30)));
                    }
                    if (!c.isNull(31)) {
                        productCommonAttribute.setMaxSellQuantity(DecimalUtil.toBigDecimal(c.getString(31)));
                    }

                    if (!c.isNull(32)) {
                        productCommonAttribute.setRShopDisplayName(c.getString(32));
                    }

                    if (!c.isNull(33)) {
                        productCommonAttribute.setStockPositionObj(c.getString(33));
                    }

                    productCommonAttribute.setAllowStockFlowOutReturn(allowStockFlowOutReturn);

                    productCommonAttribute.setLimitMinSellPrice(limitMinSellPrice);

                    productCommonAttributes.add(productCommonAttribute);

                    c.moveToNext();
                }
            }

            // Closed after the loop; an empty result gives an empty list, never null.
            c.close();
        }

        return productCommonAttributes;
    }
}

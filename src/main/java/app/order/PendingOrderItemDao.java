/*
 * Stores the line items of pending orders in the SQLite table pendingOrderItem through one shared
 * instance that holds a single database handle. createTable must run before the other methods so
 * that the table, its isPackBox and isPacked columns and its pendingOrderUid index exist. Every
 * write goes through toContentValues, which flattens an item into column values and turns nested
 * objects into JSON with Gson; the insert, update, upsert and replace-by-order methods all build
 * on it. Reads go through queryItems, which maps each row back by column position and fills in
 * product attributes from ProductAttributeDao. getTableDishesStatus adds up quantities to tell
 * whether every dish of an order has been served.
 */
package app.order;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderBatch;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DbHelper;
import app.db.ProductAttributeDao;
import attribute.AttributeConverter;

public class PendingOrderItemDao {

    /**
     * Created lazily by getInstance under the class lock; because the constructor is private,
     * getInstance is the only way to get a DAO.
     */
    private static PendingOrderItemDao instance;

    /**
     * Taken from DbHelper in the constructor and taken again by createTable; every other method
     * uses whatever handle this field holds when it is called.
     */
    private SQLiteDatabase database;


    private PendingOrderItemDao() {
        database = DbHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances;
     * every later call returns the same object.
     */
    public static synchronized PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }

        return instance;
    }

    /**
     * 建表数据库
     */
    public boolean createTable() {
        // Fetches the handle from DbHelper again, replacing the one taken in the constructor, so
        // the schema work and all later calls use the current one.
        database = DbHelper.getDatabase();

        // The column order here sets the positions that queryItems reads with a null projection,
        // so adding a column in the middle would shift every index after it. UNIQUE(uid, userId)
        // makes a second insert of the same pair fail, and insertItem then reports -1.
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT NOT NULL,"
                + "uid INTEGER NOT NULL,"
                + "pendingOrderUid INTEGER NOT NULL,"
                + "productUid INTEGER,"
                + "isNullCodeProduct TINYINT(1),"
                + "buyPrice DECIMAL,"
                + "systemPrice DECIMAL,"
                + "sellPrice DECIMAL,"
                + "promotionalPrice DECIMAL,"
                + "customerPrice DECIMAL,"
                + "customerDiscount DECIMAL(10,4),"
                + "manualDiscount DECIMAL(10,4),"
                + "promotionDiscount DECIMAL(10,4),"
                + "productAttributeSubtotal DECIMAL,"
                + "discountedProductAttributeSubtotal DECIMAL,"
                + "quantity DECIMAL(10,4),"
                + "sellPriceWithoutTax DECIMAL,"
                + "taxFee DECIMAL,"
                + "promotionComboGroupBatchNo VARCHAR(50),"
                + "promotionComboGroupUid INTEGER,"
                + "promotionComboGroupQuantity DECIMAL(10,4),"
                + "promotionComboGroupName VARCHAR (50),"
                + "promotionComboGroupSystemPrice DECIMAL,"
                + "promotionComboGroupSellPrice DECIMAL,"
                + "PromotionComboGroupRuleUid INTEGER,"
                + "productName VARCHAR(50),"
                + "barcode VARCHAR(50),"
                + "scanBarcode VARCHAR(50) DEFAULT NULL,"
                + "totalProfit DECIMAL,"
                + "subTotal DECIMAL,"
                + "giveReason VARCHAR(200) DEFAULT NULL,"
                + "orderBatchUid INTEGER,"
                + "orderBatch TEXT,"
                + "productAttributes TEXT,"
                + "guiders TEXT,"
                + "discountDetails TEXT,"
                + "dishesStatus SMALLINT(6),"
                + "createdDateTime TEXT,"
                + "updatedDateTime TEXT,"
                + "remark VARCHAR,"
                + "kdsItemUid INTEGER,"
                + "isWaitWeigh SMALLINT(4),"
                + "thirdCouponInfoUid INTEGER,"
                + "additionalInfo VARCHAR,"
                + "standardPackage VARCHAR(500),"
                + "isHotpotBaseProduct INTEGER,"
                + "hotpotType TEXT,"
                + "customerPassProductUid INTEGER NULL,"
                + "passProductUseTime DECIMAL(10,4) NULL,"
                + "auxiliaryUnitQuantity DECIMAL(10,4) DEFAULT NULL,"
                + "auxiliaryProductUnitUid BIGINT(20) DEFAULT NULL,"
                + "isPackBox TINYINT(1),"
                + "isPacked TINYINT(1),"
                + "UNIQUE(uid, userId)"
                + ");";

        // IF NOT EXISTS turns this into a no-op when the table already exists, so calling it again
        // does no harm; an error surfaces as a thrown exception, not as a false result.
        database.execSQL(sql);
        // 升级数据库，添加列
        DbHelper.addColumn("pendingOrderItem", "isPackBox", "TINYINT(1)", "'0'");
        DbHelper.addColumn("pendingOrderItem", "isPacked", "TINYINT(1)", "'0'");

        // The index on pendingOrderUid supports the lookups and deletes this class makes by order,
        // in replaceByPendingOrderUid and getTableDishesStatus.
        String indexSql = "CREATE INDEX IF NOT EXISTS `pendingOrderItem_pendingOrderUidIdx` ON `pendingOrderItem` (`pendingOrderUid`);";
        database.execSQL(indexSql);

        // Always true; a caller learns of a failure only through an exception thrown above.
        return true;
    }

    /**
     * Deletes every stored item of the order, then inserts the given items one at a time. An empty
     * list just clears the order and returns true. On the first insert that returns -1, for
     * example when a uid and userId pair is already stored under another order, it returns false;
     * the deletion and any earlier inserts are already applied at that point.
     */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<PendingOrderItem> pendingOrderItems) {
        database.delete("pendingOrderItem", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});

        long insertResult = 0;
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            insertResult = insertItem(pendingOrderItem);
            if (insertResult == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds the column map that both insertItem and updateItem use. Keys must match the names in
     * createTable exactly, including the capital P of PromotionComboGroupRuleUid. The nullable
     * prices, discounts, pass use time and auxiliary quantity are put only when they are non-null.
     * On insert the column then stays NULL, which queryItems reads back as null; on update the
     * stored value is left as it was.
     */
    private ContentValues toContentValues(PendingOrderItem pendingOrderItem) {
        ContentValues cv = new ContentValues();
        cv.put("userId", pendingOrderItem.getUserId());
        cv.put("uid", pendingOrderItem.getUid());
        cv.put("pendingOrderUid", pendingOrderItem.getPendingOrderUid());
        cv.put("productUid", pendingOrderItem.getProductUid());
        cv.put("isNullCodeProduct", pendingOrderItem.isNullCodeProduct());
        cv.put("buyPrice", DecimalUtil.formatBuyPrice(pendingOrderItem.getBuyPrice()));
        cv.put("systemPrice", DecimalUtil.formatAmount(pendingOrderItem.getSystemPrice()));
        cv.put("sellPrice", DecimalUtil.formatAmount(pendingOrderItem.getSellPrice()));
        if (pendingOrderItem.getPromotionalPrice() != null) {
            cv.put("promotionalPrice", DecimalUtil.formatAmount(pendingOrderItem.getPromotionalPrice()));
        }
        if (pendingOrderItem.getCustomerPrice() != null) {
            cv.put("customerPrice", DecimalUtil.formatAmount(pendingOrderItem.getCustomerPrice()));
        }
        if (pendingOrderItem.getCustomerDiscount() != null) {
            cv.put("customerDiscount", DecimalUtil.formatDiscount(pendingOrderItem.getCustomerDiscount()));
        }
        if (pendingOrderItem.getManualDiscount() != null) {
            cv.put("manualDiscount", DecimalUtil.formatDiscount(pendingOrderItem.getManualDiscount()));
        }
        if (pendingOrderItem.getPromotionDiscount() != null) {
            cv.put("promotionDiscount", DecimalUtil.formatDiscount(pendingOrderItem.getPromotionDiscount()));
        }
        cv.put("productAttributeSubtotal", DecimalUtil.formatAmount(pendingOrderItem.getProductAttributeSubtotal()));
        cv.put("discountedProductAttributeSubtotal", DecimalUtil.formatAmount(pendingOrderItem.getDiscountedProductAttributeSubtotal()));
        cv.put("quantity", DecimalUtil.formatAmount(pendingOrderItem.getQuantity()));
        cv.put("sellPriceWithoutTax", DecimalUtil.formatAmount(pendingOrderItem.getSellPriceWithoutTax()));
        cv.put("taxFee", DecimalUtil.formatAmount(pendingOrderItem.getTaxFee()));
        cv.put("promotionComboGroupBatchNo", pendingOrderItem.getPromotionComboGroupBatchNo());
        cv.put("promotionComboGroupUid", pendingOrderItem.getPromotionComboGroupUid());
        cv.put("promotionComboGroupQuantity", DecimalUtil.formatAmount(pendingOrderItem.getPromotionComboGroupQuantity()));
        cv.put("promotionComboGroupName", pendingOrderItem.getPromotionComboGroupName());
        cv.put("promotionComboGroupSystemPrice", DecimalUtil.formatAmount(pendingOrderItem.getPromotionComboGroupSystemPrice()));
        cv.put("promotionComboGroupSellPrice", DecimalUtil.formatAmount(pendingOrderItem.getPromotionComboGroupSellPrice()));
        cv.put("PromotionComboGroupRuleUid", pendingOrderItem.getPromotionComboGroupRuleUid());
        cv.put("productName", pendingOrderItem.getProductName());
        cv.put("barcode", pendingOrderItem.getBarcode());
        cv.put("scanBarcode", pendingOrderItem.getScanBarcode());
        cv.put("totalProfit", DecimalUtil.formatAmount(pendingOrderItem.getTotalProfit()));
        cv.put("subTotal", DecimalUtil.formatAmount(pendingOrderItem.getSubTotal()));
        cv.put("giveReason", pendingOrderItem.getGiveReason());
        cv.put("orderBatchUid", pendingOrderItem.getOrderBatchUid());
        // Gson writes a null object as the text null, so the column holds that text rather than
        // SQL NULL; fromJson in queryItems turns it back into null.
        cv.put("orderBatch", JsonUtil.getGson().toJson(pendingOrderItem.getOrderBatch()));
        cv.put("productAttributes", JsonUtil.getGson().toJson(pendingOrderItem.getProductAttributes()));
        cv.put("guiders", pendingOrderItem.getGuiders());
        cv.put("discountDetails", pendingOrderItem.getDiscountDetails());
        // A missing status is stored as Normal, so this path always writes a number, and the
        // status comparison in getTableDishesStatus has a value to test.
        if (pendingOrderItem.getDishesStatus() != null) {
            cv.put("dishesStatus", pendingOrderItem.getDishesStatus().getStatus());
        } else {
            cv.put("dishesStatus", DishesStatus.Normal.getStatus());
        }
        cv.put("createdDateTime", pendingOrderItem.getCreatedDateTime());
        cv.put("updatedDateTime", pendingOrderItem.getUpdatedDateTime());
        cv.put("remark", pendingOrderItem.getRemark());
        cv.put("isWaitWeigh", pendingOrderItem.getIsWaitWeigh());
        cv.put("thirdCouponInfoUid", pendingOrderItem.getThirdCouponInfoUid());
        cv.put("additionalInfo", JsonUtil.getGson().toJson(pendingOrderItem.getAdditionalInfo()));
        cv.put("standardPackage", pendingOrderItem.getStandardPackage());
        // Booleans are stored as 1 or 0 to match the == 1 tests in queryItems.
        cv.put("isHotpotBaseProduct", pendingOrderItem.getIsHotpotBaseProduct() ? 1 : 0);
        cv.put("hotpotType", pendingOrderItem.getHotpotType());
        cv.put("customerPassProductUid", pendingOrderItem.getCustomerPassProductUid());

        if (pendingOrderItem.getPassProductUseTime() != null) {
            cv.put("passProductUseTime", DecimalUtil.formatAmount(pendingOrderItem.getPassProductUseTime()));
        }

        if (pendingOrderItem.getAuxiliaryQuantity() != null) {
            cv.put("auxiliaryUnitQuantity", DecimalUtil.formatAmount(pendingOrderItem.getAuxiliaryQuantity()));
        }

        cv.put("auxiliaryProductUnitUid", pendingOrderItem.getAuxiliaryProductUnitUid());
        cv.put("isPacked", pendingOrderItem.isPacked() ? 1 : 0);

        return cv;
    }

    public int updateItem(PendingOrderItem pendingOrderItem) {
        // Matches on uid alone, although uniqueness is on uid plus userId, so it changes every row
        // with that uid. It returns the number of rows changed, 0 when none exists, and saveItem
        // uses that number to decide whether to insert.
        return database.update("pendingOrderItem", toContentValues(pendingOrderItem), "uid=?", new String[]{pendingOrderItem.getUid() + ""});
    }

    /**
     * Adds up the quantities of one order's items and reports ServeOfFood only when the served
     * total equals the overall total; otherwise it keeps Normal, and both totals are set on the
     * result.
     */
    public TableDishesStatus getTableDishesStatus(long pendingOrderUid) {
        TableDishesStatus status = new TableDishesStatus(DishesStatus.Normal, BigDecimal.ZERO, BigDecimal.ZERO);
        // The left join keeps items that have no matching cate row; for those, isWeighing comes
        // back NULL.
        String sql = "select poi.quantity, poi.dishesStatus, poi.promotionComboGroupQuantity, cate.isWeighing " +
                "from pendingOrderItem poi " +
                "left join cate on poi.productUid=cate.productUid " +
                "where poi.pendingOrderUid=?" +
                " AND poi.productUid<>?" +
                " AND poi.productUid<>?";

        // 排除两个特殊商品uid
        String[] selectionArgs = new String[]{
                pendingOrderUid + "",
                "999912388869479999",
                "88881238886947888"
        };
        // A null cursor gives back the default status: Normal, with both totals zero.
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        if (cursor == null) {
            return status;
        }

        // With no rows this block is skipped, so an empty order keeps Normal and zero totals
        // instead of matching the equal-totals test further down.
        if (cursor.moveToFirst()) {
            BigDecimal qtyTotal = BigDecimal.ZERO;
            BigDecimal dishedTotal = BigDecimal.ZERO;
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {

                // Positions follow the select list: quantity, dishesStatus,
                // promotionComboGroupQuantity, then isWeighing.
                int qtyIdx = 0;
                BigDecimal qty = DecimalUtil.parse(cursor.getString(qtyIdx++));
                int dishesStatus = cursor.getInt(qtyIdx++);

                BigDecimal qty_act = DecimalUtil.parse(cursor.getString(qtyIdx++));
                boolean isWeighing = (cursor.getInt(qtyIdx++) == 1);
                // For a weighed product the stored quantity is replaced by
                // promotionComboGroupQuantity when that is positive, and otherwise by 1. For
                // example, a line of 0.75 with a combo quantity of 0 counts as 1.
                if (isWeighing) {
                    qty = qty_act.compareTo(BigDecimal.ZERO) > 0 ? qty_act : BigDecimal.ONE;
                }

                qtyTotal = qtyTotal.add(qty);
                // Only lines whose status equals ServeOfFood add to the served total.
                if (dishesStatus == DishesStatus.ServeOfFood.getStatus()) {
                    dishedTotal = dishedTotal.add(qty);
                }
            }
            status.setDishedTotalQty(qtyTotal);
            status.setDishedServedQty(dishedTotal);
            // compareTo ignores scale, so 3.0 and 3 count as equal. Example: a served line of 2
            // and a served weighed line of 0.75 give totals of 3 and 3, so the order becomes
            // ServeOfFood. If the 2 were still Normal, the totals would be 3 and 1 and the status
            // would stay Normal.
            if (qtyTotal.compareTo(dishedTotal) == 0) {
                status.setDishesStatus(DishesStatus.ServeOfFood);
            }
        }
        cursor.close();
        return status;

    }

    /**
     * Inserts without deleting first, so an item whose uid and userId are already stored fails,
     * and the loop stops with false; items inserted before it stay in place. An empty list returns
     * true.
     */
    public boolean insertAll(List<PendingOrderItem> pendingOrderItems) {
        long insertResult;
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            insertResult = insertItem(pendingOrderItem);
            if (insertResult <= -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, for example on the UNIQUE(uid,
     * userId) constraint.
     */
    public long insertItem(PendingOrderItem pendingOrderItem) {
        return database.insert("pendingOrderItem", null, toContentValues(pendingOrderItem));
    }

    /**
     * insert or update，根据uid记录是否存在判断
     */
    public boolean saveItem(PendingOrderItem pendingOrderItem) {
        // Tries an update first; a positive count means a row with this uid existed. It inserts
        // only when no row matched, so saving the same item twice leaves one row.
        if (updateItem(pendingOrderItem) > 0) {
            return true;
        }

        if (insertItem(pendingOrderItem) <= -1) {
            return false;
        }

        return true;
    }

    public boolean saveAll(List<PendingOrderItem> pendingOrderItems) {
        // Stops at the first item that fails and returns false; items saved before it are kept.
        for (PendingOrderItem pendingOrderItem : pendingOrderItems) {
            if (!saveItem(pendingOrderItem)) {
                return false;
            }
        }

        return true;
    }

    public PendingOrderItem getByUid(long uid) {
        // Takes the first matching row, or returns null when none matches. The query has no
        // ordering, so if several userIds share the uid, which row comes back is not fixed.
        List<PendingOrderItem> pendingOrderItems = queryItems("uid=?", new String[]{uid + ""});
        return pendingOrderItems.size() > 0 ? pendingOrderItems.get(0) : null;
    }

    /**
     * selection and selectionArgs go straight to the query, so a null selection returns every row.
     * Each row is mapped by column position, after which its JSON columns are parsed and its
     * attributes filled in.
     */
    public ArrayList<PendingOrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<PendingOrderItem> pendingOrderItems = new ArrayList<>();
        // A null projection returns all columns in table order, and the positional reads below
        // depend on that order.
        Cursor cursor = database.query(
                "pendingOrderItem",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null);

        if (cursor == null) {
            return pendingOrderItems;
        }

        if (cursor.moveToFirst()) {
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                int id, userId;
                long uid, pendingOrderUid, productUid;
                int isNullCodeProductInt;
                BigDecimal buyPrice, systemPrice, sellPrice, promotionalPrice, customerPrice, customerDiscount, manualDiscount, promotionDiscount,
                        productAttributePrice, discountProductAttributePrice, quantity, sellPriceWithoutTax, taxFee, promotionComboGroupQuantity, promotionComboGroupSystemPrice, promotionComboGroupSellPrice, totalProfit,
                        subTotal;
                String promotionComboGroupName, promotionComboGroupBatchNo, productName, barcode, orderBatchJson, productAttributesJson, giveReason, scanBarcode,
                        createdDateTime, updatedDateTime, remark, guiders, discountDetails;
                int dishesStatus;
                long promotionComboGroupUid, promotionComboGroupRuleUid, orderBatchUid;
                int columnIndex;

                // Every column advances columnIndex by exactly one. The nullable columns check
                // isNull first and advance on a separate line, so the position stays aligned
                // whether or not the value is present.
                columnIndex = 0;
                id = cursor.getInt(columnIndex++);
                userId = cursor.getInt(columnIndex++);
                uid = cursor.getLong(columnIndex++);
                pendingOrderUid = cursor.getLong(columnIndex++);
                productUid = cursor.getLong(columnIndex++);
                isNullCodeProductInt = cursor.getInt(columnIndex++);
                // Prices are read as doubles and converted, while discounts and quantities are
                // read as text and parsed.
                buyPrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                systemPrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                sellPrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                promotionalPrice = (cursor.isNull(columnIndex)) ? null : DecimalUtil.fromDouble(cursor.getDouble(columnIndex));
                columnIndex++;
                customerPrice = (cursor.isNull(columnIndex)) ? null : DecimalUtil.fromDouble(cursor.getDouble(columnIndex));
                columnIndex++;
                customerDiscount = (cursor.isNull(columnIndex)) ? null : DecimalUtil.parse(cursor.getString(columnIndex));
                columnIndex++;
                manualDiscount = (cursor.isNull(columnIndex)) ? null : DecimalUtil.parse(cursor.getString(columnIndex));
                columnIndex++;
                promotionDiscount = (cursor.isNull(columnIndex)) ? null : DecimalUtil.parse(cursor.getString(columnIndex));
                columnIndex++;
                productAttributePrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                discountProductAttributePrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                quantity = DecimalUtil.parse(cursor.getString(columnIndex++));
                sellPriceWithoutTax = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                taxFee = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                promotionComboGroupBatchNo = cursor.getString(columnIndex++);
                promotionComboGroupUid = cursor.getLong(columnIndex++);
                promotionComboGroupQuantity = DecimalUtil.parse(cursor.getString(columnIndex++));
                promotionComboGroupName = cursor.getString(columnIndex++);
                promotionComboGroupSystemPrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                promotionComboGroupSellPrice = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                promotionComboGroupRuleUid = cursor.getLong(columnIndex++);
                productName = cursor.getString(columnIndex++);
                barcode = cursor.getString(columnIndex++);
                scanBarcode = cursor.getString(columnIndex++);
                totalProfit = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                subTotal = DecimalUtil.fromDouble(cursor.getDouble(columnIndex++));
                giveReason = cursor.getString(columnIndex++);
                orderBatchUid = cursor.getLong(columnIndex++);
                orderBatchJson = cursor.getString(columnIndex++);
                productAttributesJson = cursor.getString(columnIndex++);
                guiders = (cursor.isNull(columnIndex)) ? null : cursor.getString(columnIndex);
                columnIndex++;
                discountDetails = cursor.getString(columnIndex++);
                dishesStatus = cursor.getInt(columnIndex++);
                createdDateTime = cursor.getString(columnIndex++);
                updatedDateTime = cursor.getString(columnIndex++);
                remark = cursor.getString(columnIndex++);
                // kdsItemUid
                cursor.getLong(columnIndex++);
                int isWaitWeigh = cursor.getInt(columnIndex++);
                long thirdCouponInfoUid = cursor.getLong(columnIndex++);
                String additionalInfoJson = cursor.getString(columnIndex++);
                String standardPackage = cursor.getString(columnIndex++);
                // 火锅相关字段
                int isHotpotBaseProduct = cursor.getInt(columnIndex++);
                String hotpotType = cursor.getString(columnIndex++);
                // Kept as null for a NULL column, so callers can tell a missing pass product apart
                // from one with uid 0.
                Long customerPassProductUid = cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
                columnIndex++;
                BigDecimal passProductUseTime = cursor.isNull(columnIndex) ? null : DecimalUtil.parse(cursor.getString(columnIndex));
                columnIndex++;
                BigDecimal auxiliaryQuantity = cursor.isNull(columnIndex) ? null : DecimalUtil.parse(cursor.getString(columnIndex));
                columnIndex++;
                long auxiliaryProductUnitUid = cursor.getLong(columnIndex++);

                boolean isPacked = false;
                // isPacked is found by name rather than by position, so it reads correctly
                // wherever the column sits in the table. It stays false when the column is absent
                // (index -1) or NULL.
                int isPackedColIndex = cursor.getColumnIndex("isPacked");
                if (isPackedColIndex >= 0 && !cursor.isNull(isPackedColIndex)) {
                    isPacked = cursor.getInt(isPackedColIndex) == 1;
                }

                PendingOrderItem mPendingOrderItem = new PendingOrderItem();
                mPendingOrderItem.setId(id);
                mPendingOrderItem.setUid(uid);
                mPendingOrderItem.setUserId(userId);
                mPendingOrderItem.setPendingOrderUid(pendingOrderUid);
                mPendingOrderItem.setProductUid(productUid);
                mPendingOrderItem.setNullCodeProduct(isNullCodeProductInt == 1);
                mPendingOrderItem.setBuyPrice(buyPrice);
                mPendingOrderItem.setSystemPrice(systemPrice);
                mPendingOrderItem.setSellPrice(sellPrice);
                mPendingOrderItem.setPromotionalPrice(promotionalPrice);
                mPendingOrderItem.setCustomerPrice(customerPrice);
                mPendingOrderItem.setCustomerDiscount(customerDiscount);
                mPendingOrderItem.setManualDiscount(manualDiscount);
                mPendingOrderItem.setPromotionDiscount(promotionDiscount);
                mPendingOrderItem.setProductAttributeSubtotal(productAttributePrice);
                mPendingOrderItem.setDiscountedProductAttributeSubtotal(discountProductAttributePrice);
                mPendingOrderItem.setQuantity(quantity);
                mPendingOrderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                mPendingOrderItem.setTaxFee(taxFee);
                mPendingOrderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                mPendingOrderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                mPendingOrderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                mPendingOrderItem.setPromotionComboGroupName(promotionComboGroupName);
                mPendingOrderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                mPendingOrderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                mPendingOrderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                mPendingOrderItem.setProductName(productName);
                mPendingOrderItem.setBarcode(barcode);
                mPendingOrderItem.setScanBarcode(scanBarcode);
                mPendingOrderItem.setTotalProfit(totalProfit);
                mPendingOrderItem.setSubTotal(subTotal);
                mPendingOrderItem.setGiveReason(giveReason);
                mPendingOrderItem.setOrderBatchUid(orderBatchUid);
                // orderBatch is left unset when the column is NULL; the stored text null parses to
                // null.
                if (orderBatchJson != null) {
                    mPendingOrderItem.setOrderBatch(JsonUtil.getGson().fromJson(orderBatchJson, OrderBatch.class));
                }
                if (productAttributesJson != null) {
                    // The TypeToken carries the generic list type that Gson needs in order to
                    // build SdkProductAttribute elements.
                    Type attrType = new TypeToken<List<SdkProductAttribute>>() {
                    }.getType();
                    List<SdkProductAttribute> sdkProductAttributes = JsonUtil.getGson().fromJson(productAttributesJson, attrType);
                    if (sdkProductAttributes != null) {
                        for (SdkProductAttribute psa : sdkProductAttributes) {
                            // For each stored attribute, the current attribute with the same uid
                            // is looked up and its attributeValue is copied in as
                            // originalAttributeValue; with no match, that field keeps its parsed
                            // value. This makes one query per attribute of every row.
                            List<SdkProductAttribute> productAttributes = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{"" + psa.getUid()});
                            if (productAttributes.size() > 0) {
                                psa.setOriginalAttributeValue(productAttributes.get(0).getAttributeValue());
                            }
                            BigDecimal qty = psa.getQuantity();
                            if (qty != null) {
                                // intValue drops the fraction, so a quantity of 2.7 gives a
                                // selected count of 2.
                                int intValue = qty.intValue();
                                psa.setSelectedQty(intValue);
                            }
                        }
                    }
                    mPendingOrderItem.setProductAttributes(AttributeConverter.convert(sdkProductAttributes));
                }
                mPendingOrderItem.setGuiders(guiders);
                mPendingOrderItem.setDiscountDetails(discountDetails);
                mPendingOrderItem.setDishesStatus(DishesStatus.getDishesStatus(dishesStatus));
                mPendingOrderItem.setCreatedDateTime(createdDateTime);
                mPendingOrderItem.setUpdatedDateTime(updatedDateTime);
                mPendingOrderItem.setRemark(remark);
                mPendingOrderItem.setIsWaitWeigh(isWaitWeigh);
                mPendingOrderItem.setThirdCouponInfoUid(thirdCouponInfoUid);
                if (additionalInfoJson != null) {
                    PendingOrderItemAdditionalInfo info = JsonUtil.getGson().fromJson(additionalInfoJson, PendingOrderItemAdditionalInfo.class);
                    mPendingOrderItem.setAdditionalInfo(info);
                }

                mPendingOrderItem.setStandardPackage(standardPackage);

                // Only a stored 1 counts as true; any other value reads as false.
                mPendingOrderItem.setIsHotpotBaseProduct(isHotpotBaseProduct == 1);
                mPendingOrderItem.setHotpotType(hotpotType);

                mPendingOrderItem.setCustomerPassProductUid(customerPassProductUid);
                mPendingOrderItem.setPassProductUseTime(passProductUseTime);

                mPendingOrderItem.setAuxiliaryQuantity(auxiliaryQuantity);
                mPendingOrderItem.setAuxiliaryProductUnitUid(auxiliaryProductUnitUid);

                mPendingOrderItem.setPacked(isPacked);

                pendingOrderItems.add(mPendingOrderItem);
            }
        }

        cursor.close();

        return pendingOrderItems;
    }

    public void deleteAll() {
        // Removes every row, across all users and orders.
        database.delete("pendingOrderItem", null, null);
    }


    public void deleteWhere(String where, String[] args) {
        // where and args are passed through unchanged; a null where removes every row, just as
        // deleteAll does.
        database.delete("pendingOrderItem", where, args);
    }
}

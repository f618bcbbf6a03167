package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.TicketItemPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import logging.AppLog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class HangOrderItemDao {
    /**
     * Used for tags in both directions. Package and reminder go through JsonUtil.getGson()
     * directly.
     */
    private final Gson gson;
    private SQLiteDatabase database;

    private static HangOrderItemDao instance = null;

    private HangOrderItemDao() {
        this.gson = JsonUtil.getGson();
        this.database = DbHelper.getDatabase();
    }

    // Generates new uids until one is not used by an existing row
    private synchronized long ensureUniqueUid(long uid) {
        // Each check is a single-row query. The loop keeps drawing new uids until none matches an
        // existing row. Its only callers are the synchronized insert methods, so no other insert
        // through this instance runs between the check and the insert.
        while (exists("uid=?", new String[]{String.valueOf(uid)})) {
            uid = (DecimalUtil.generateUid());
        }
        return uid;
    }

    public static synchronized HangOrderItemDao getInstance() {
        if (instance == null) {
            instance = new HangOrderItemDao();
        }
        return instance;
    }

    public boolean exists(String where, String[] whereArgs) {
        boolean result = false;
        // A limit of "1" is enough to answer whether any row matches, whatever the where clause.
        Cursor c = database.query("hangOrderItem", null, where, whereArgs, null, null, null, "1");
        if (c != null) {
            if (c.getCount() > 0) {
                result = true;
            }
            c.close();
        }
        return result;
    }

    public boolean createTable() {
        // Fetches the handle from DbHelper again before creating the table.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "hangOrderItem" + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hangReceiptUid INTEGER," // 单号uid
                + "productUid INTEGER," // 商品uid
                + "qty decimal(10,5)," // 商品数量
                + "manualDiscount decimal(10,5),"
                + "remarks TEXT," // 备注
                + "tags TEXT," // 标签
                + "flag TINYINT(2) default 0," // 标识
                + "servingTime CHAR(19)," // 上菜时间
                + "uid INT(19)," // 挂单明细uid
                + "amount DECIMAL(10,5)," // 金额
                + "specifiedPrice DECIMAL(10,5)," // 指定价格
                + "groupUid INTEGER," //所属套餐
                + "groupBatchUid INTEGER," //所属套餐批次
                + "package TEXT DEFAULT NULL," //套餐
                + "ticketItemNextConsumptionReminder TEXT,"
                + "giftParentProductUid BIGINT(19) DEFAULT NULL,"
                + "batchAddUid INTEGER,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }


    public synchronized void deleteByReceipt(HangReceipt hangReceipt) {
        // Removes every item row of the receipt in one statement.
        database.delete("hangOrderItem", "hangReceiptUid=?", new String[]{String.valueOf(hangReceipt.getUid())});
    }

    public synchronized void deleteItem(HangReceipt hangReceipt, Product product) {
        // Both the receipt uid and the product's hang item uid must match, so an item with the
        // same uid on another receipt is left alone.
        database.delete("hangOrderItem", "hangReceiptUid=? AND uid=?", new String[]{String.valueOf(hangReceipt.getUid()), String.valueOf(product.getHangItemUid())});
    }

    /**
     * Writes hangReceiptUid from the parameter, not from the Product. A null flag is stored as 0,
     * and a null servingTime becomes the current date-time. groupUid, groupBatchUid, package,
     * reminder and batchAddUid are not written, so those columns keep their values from insert.
     */
    public synchronized void updateItem(long hangReceiptUid, Product product) {
        ContentValues cv = new ContentValues();

        cv.put("hangReceiptUid", hangReceiptUid);
        cv.put("productUid", product.getSdkProduct().getUid());
        cv.put("manualDiscount", DecimalUtil.toPlainString(product.getManualDiscount()));
        cv.put("qty", DecimalUtil.toPlainString(product.getQty()));
        cv.put("remarks", product.getRemarks());
        cv.put("tags", gson.toJson(product.getTags()));
        cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        cv.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
        cv.put("uid", product.getHangItemUid());
        cv.put("amount", DecimalUtil.toPlainString(product.getAmount()));
        cv.put("specifiedPrice", DecimalUtil.toPlainString(product.getSdkProduct().getSellPrice()));
        cv.put("giftParentProductUid", product.getGiftParentProductUid());

        // Matches on uid alone. If no row has this uid, nothing is changed and nothing is
        // inserted.
        database.update("hangOrderItem", cv, "uid=?", new String[]{String.valueOf(product.getHangItemUid())});
    }

    /**
     * All updates share one transaction. On any exception the transaction is not marked
     * successful, so every row rolls back, and the exception is printed and rethrown to the caller.
     */
    public synchronized void updateProducts(HangReceipt hangReceipt) {
        List<Product> pl = hangReceipt.getProducts();

        try {
            // Either all products' rows are updated or none are, as the comment above explains.
            database.beginTransaction();
            for (Product hp : pl) {
                ContentValues cv = new ContentValues();

                cv.put("hangReceiptUid", hangReceipt.getUid());
                cv.put("productUid", hp.getSdkProduct().getUid());
                cv.put("manualDiscount", DecimalUtil.toPlainString(hp.getManualDiscount()));
                cv.put("qty", DecimalUtil.toPlainString(hp.getQty()));
                cv.put("remarks", hp.getRemarks());
                cv.put("tags", gson.toJson(hp.getTags()));
                cv.put("flag", hp.getFlag() != null ? hp.getFlag() : 0);
                cv.put("servingTime", hp.getServingTime() == null ? DateUtil.getDateTimeStr() : hp.getServingTime());
                cv.put("uid", hp.getHangItemUid());
                cv.put("amount", DecimalUtil.toPlainString(hp.getAmount()));
                cv.put("specifiedPrice", DecimalUtil.toPlainString(hp.getSdkProduct().getSellPrice()));
                cv.put("giftParentProductUid", hp.getGiftParentProductUid());

                // Products whose hang item uid has no row change nothing. This method never
                // inserts.
                database.update("hangOrderItem", cv, "uid=?", new String[]{String.valueOf(hp.getHangItemUid())});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Runs on success and on failure. Without setTransactionSuccessful having been
            // reached, this rolls the updates back.
            database.endTransaction();
        }
    }

    /**
     * Each product is inserted on its own, with no surrounding transaction. If insertOrThrow fails
     * partway, rows already inserted for earlier products stay, and the exception reaches the
     * caller.
     */
    public synchronized void insertProducts(HangReceipt hangReceipt) {
        List<Product> pl = hangReceipt.getProducts();


        for (Product hp : pl) {
            ContentValues cv = new ContentValues();

            cv.put("hangReceiptUid", hangReceipt.getUid());
            cv.put("productUid", hp.getSdkProduct().getUid());
            cv.put("manualDiscount", DecimalUtil.toPlainString(hp.getManualDiscount()));
            cv.put("qty", DecimalUtil.toPlainString(hp.getQty()));
            cv.put("remarks", hp.getRemarks());
            cv.put("tags", gson.toJson(hp.getTags()));
            cv.put("flag", hp.getFlag() != null ? hp.getFlag() : 0);
            cv.put("servingTime", hp.getServingTime() == null ? DateUtil.getDateTimeStr() : hp.getServingTime());
            // A replaced uid goes into the row and onto the Product.
            long hangItemUid = ensureUniqueUid(hp.getHangItemUid());
            hp.setHangItemUid(hangItemUid);
            // The uid column has a UNIQUE constraint, which is why the uid is checked just above
            // before the insert.
            cv.put("uid", hangItemUid);
            cv.put("amount", DecimalUtil.toPlainString(hp.getAmount()));
            cv.put("specifiedPrice", DecimalUtil.toPlainString(hp.getSdkProduct().getSellPrice()));
            cv.put("groupUid", hp.getGroupUid());
            cv.put("groupBatchUid", hp.getGroupBatchUId());
            // Gson writes a null package as the text "null", which queryProducts later parses back
            // to null.
            cv.put("package", JsonUtil.getGson().toJson(hp.getTicketItemPackage()));
            cv.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(hp.getNextConsumptionReminder()));
            cv.put("giftParentProductUid", hp.getGiftParentProductUid());
            cv.put("batchAddUid", hp.getBatchAddUid());

            // insertOrThrow raises an SQLException on a constraint failure instead of returning
            // -1.
            database.insertOrThrow("hangOrderItem", null, cv);
        }
    }

    /**
     * Writes the same columns as insertProducts for a single product, taking the receipt uid from
     * the product itself.
     */
    public synchronized void insertProduct(Product product) {
        ContentValues cv = new ContentValues();

        cv.put("hangReceiptUid", product.getHangReceiptUid());
        cv.put("productUid", product.getSdkProduct().getUid());
        cv.put("manualDiscount", DecimalUtil.toPlainString(product.getManualDiscount()));
        cv.put("qty", DecimalUtil.toPlainString(product.getQty()));
        cv.put("remarks", product.getRemarks());
        cv.put("tags", gson.toJson(product.getTags()));
        cv.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        cv.put("servingTime", product.getServingTime() == null ? DateUtil.getDateTimeStr() : product.getServingTime());
        long hangItemUid = ensureUniqueUid(product.getHangItemUid());
        product.setHangItemUid(hangItemUid);
        cv.put("uid", hangItemUid);
        cv.put("amount", DecimalUtil.toPlainString(product.getAmount()));
        cv.put("specifiedPrice", DecimalUtil.toPlainString(product.getSdkProduct().getSellPrice()));
        cv.put("groupUid", product.getGroupUid());
        cv.put("groupBatchUid", product.getGroupBatchUId());
        cv.put("package", JsonUtil.getGson().toJson(product.getTicketItemPackage()));
        cv.put("ticketItemNextConsumptionReminder", JsonUtil.getGson().toJson(product.getNextConsumptionReminder()));
        cv.put("giftParentProductUid", product.getGiftParentProductUid());
        cv.put("batchAddUid", product.getBatchAddUid());

        database.insertOrThrow("hangOrderItem", null, cv);
    }

    /**
     * Returns an empty list, never null, when nothing matches. The column indexes below follow the
     * column order in createTable.
     */
    public List<Product> queryProducts(String where, String[] whereArgs) {
        List<Product> r = new LinkedList<Product>();
        Cursor c = database.query("hangOrderItem", null, where, whereArgs, null, null, null);

        ProductDao pDao = ProductDao.getInstance();

        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
//0		id
                    long id = c.getLong(0);
//1		hangReceiptUid
                    long hangReceiptUid = c.getLong(1);
//2		productUid
                    long productUid = c.getLong(2);
//3		qty
                    String qtyStr = c.getString(3);
                    // Quantity and discount go through the BigDecimal constructor, so a NULL or
                    // non-numeric value in these columns throws. Amount goes through
                    // DecimalUtil.parseDecimal instead.
                    BigDecimal qty = new BigDecimal(qtyStr);
//4		manualDiscount
                    String manualDiscountStr = c.getString(4);
                    BigDecimal manualDiscount = new BigDecimal(manualDiscountStr);
//5		remarks
                    String remarks = c.getString(5);
//6		tags
                    String tagsStr = c.getString(6);
//7		flag
                    int flag = c.getInt(7);
//8		servingTime
                    String servingTime = c.getString(8);
//9		uid
                    long uid = c.getLong(9);
//10	amount
                    String amountStr = c.getString(10);
                    BigDecimal amount = DecimalUtil.parseDecimal(amountStr);
//11	specifiedPrice
                    String specifiedPriceStr = c.getString(11);
                    AppLog.i("specifiedPriceStr = " + specifiedPriceStr);
//12	groupUid
                    long groupUid = c.getLong(12);
//13	groupBatchUid
                    long groupBatchUid = c.getLong(13);
//14    package
                    String jsonTricketItemPackage = c.getString(14);

//15	服务提醒
                    String ticketItemNextConsumptionReminderStr = c.getString(15);
                    SdkNextConsumptionReminder nextConsumptionReminder = null;
                    if (!TextUtils.isEmpty(ticketItemNextConsumptionReminderStr)) {
                        // The reminder is parsed only when the text is non-empty. Otherwise it
                        // stays null.
                        Type type = new TypeToken<SdkNextConsumptionReminder>() {
                        }.getType();
                        nextConsumptionReminder = JsonUtil.getGson().fromJson(ticketItemNextConsumptionReminderStr, type);
                    }

                    TicketItemPackage ticketItemPackage = null;

                    if (jsonTricketItemPackage != null) {
                        ticketItemPackage = JsonUtil.getGson().fromJson(jsonTricketItemPackage, TicketItemPackage.class);
                    }

//16 giftParentProductUid
                    long giftParentProductUid = c.getLong(16);
//17 batchAddUid
                    Long batchAddUid = null;
                    // The isNull check keeps a missing batchAddUid as null instead of reading it
                    // as a number, so setBatchAddUid below is skipped for such rows.
                    if (!c.isNull(17)) {
                        batchAddUid = c.getLong(17);
                    }

                    // When the catalog has the product, a non-empty stored specifiedPrice replaces
                    // its sellPrice, so the item keeps the price it was saved with.
                    SdkProduct p = pDao.queryProduct("uid=?", new String[]{String.valueOf(productUid)});
                    if (p != null) {
                        if (specifiedPriceStr != null && !specifiedPriceStr.equals("")) {
                            p.setSellPrice(new BigDecimal(specifiedPriceStr));
                        }
                    } else {
                        p = new SdkProduct(productUid);
                        if (productUid == 999912388869479999L) {
                            p.setName(ManagerApp.getInstance().getString(R.string.seat_fee_str));
                        } else {
                            p.setName(ManagerApp.getInstance().getString(R.string.no_code_product));
                        }
                        // The stored price becomes both the sell and buy price. An empty or NULL
                        // specifiedPrice makes this constructor throw.
                        BigDecimal price = new BigDecimal(specifiedPriceStr);
                        p.setSellPrice(price);
                        p.setBuyPrice(price);
                        p.setBarcode("");
                        p.setIsPoint(0);
                        p.setStock(BigDecimal.ONE);
                    }
                    Product hp = new Product(p, qty);
                    hp.setUid(uid);
                    // A negative stored discount is flipped, so the Product always gets a
                    // non-negative value: -5 becomes 5.
                    if (manualDiscount.signum() < 0) {
                        manualDiscount = manualDiscount.negate();
                    }
                    hp.setManualDiscount(manualDiscount);
                    hp.setRemarks(remarks);
                    Type type = new TypeToken<ArrayList<SdkProductAttribute>>() {
                    }.getType();
                    ArrayList<SdkProductAttribute> tags = gson.fromJson(tagsStr, type);
                    hp.setTags(tags);
                    hp.setFlag(flag);
                    hp.setServingTime(servingTime);
                    // The same row uid is set as both the Product uid and its hang item uid.
                    hp.setHangItemUid(uid);
                    hp.setHangReceiptUid(hangReceiptUid);
                    hp.setAmount(amount);
                    // The line's unit price after discount is what it costs per unit.
                    if (amount != null && qty.signum() != 0) {
                        // Amount 10.00 and qty 3 give 3.333…, which rounds half-even to 3.33.
                        // Skipping qty 0 avoids an ArithmeticException from dividing by zero.
                        hp.setDiscountedSellPrice(amount.divide(qty, 2, java.math.RoundingMode.HALF_EVEN));
                    }
                    hp.setGroupUid(groupUid);
                    hp.setGroupBatchUId(groupBatchUid);
                    hp.setTicketItemPackage(ticketItemPackage);
                    hp.setNextConsumptionReminder(nextConsumptionReminder);
                    hp.setGiftParentProductUid(giftParentProductUid);
                    // A non-zero gift parent uid marks the line as a manual gift.
                    if (giftParentProductUid != 0) {
                        hp.setManualGift(true);
                    }
                    if (batchAddUid != null) {
                        hp.setBatchAddUid(batchAddUid);
                    }

                    r.add(hp);

                    c.moveToNext();
                }
            }

            c.close();
        }

        return r;
    }
}

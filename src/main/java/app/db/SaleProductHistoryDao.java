/*
 * Keeps one running sales total per product in the saleProductHistory table: quantity, amount, and
 * the summed quantity and amount of its tag attributes. addProduct and addTicketItem turn a cart
 * product or a ticket item into an SdkSaleProduct, total its tags, and hand it to mergeProduct,
 * which adds it to the row with the same productUid or inserts a new one. With unsell set, the
 * figures are subtracted instead of added. getProductUid2 picks that key, query reads rows back by
 * column position, and createTable must run before any of this.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.SellingManager;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import logging.AppLog;

public class SaleProductHistoryDao {
    private SQLiteDatabase db = DbHelper.getDatabase();
    private static SaleProductHistoryDao instance;

    public static synchronized SaleProductHistoryDao getInstance() {
        if (instance == null) {
            instance = new SaleProductHistoryDao();
        }
        return instance;
    }

    private SaleProductHistoryDao() {
    }

    /**
     * When a row exists, only the numbers of update are merged; the stored name, category, barcode
     * and attr stay as they were. Example: stored qty 3 and amount 30; selling 2 for 20 gives 5
     * and 50, and an unsell of 1 for 10 is negated to -1 and -10, leaving 4 and 40.
     */
    private void mergeProduct(SdkSaleProduct update, boolean unsell) {
        long productUid = update.getProductUid();
        List<SdkSaleProduct> list = query("productUid=?", new String[]{productUid + ""});
        if (list.size() == 0) {
            // A first-time unsell stores a negative qty and amount, but its tag totals are set to
            // zero rather than negated.
            if (unsell) {
                update.setQty(update.getQty().negate());
                update.setAmount(update.getAmount().negate());
                update.setTagsQty(BigDecimal.ZERO);
                update.setTagsAmount(BigDecimal.ZERO);
            }

            insert(update);
        } else {
            SdkSaleProduct original = list.get(0);
            if (unsell) {
                update.setQty(update.getQty().negate());
                update.setAmount(update.getAmount().negate());
                update.setTagsQty(update.getTagsQty().negate());
                update.setTagsAmount(update.getTagsAmount().negate());
            }

            // When the stored row carries tags but a zero tag quantity, its tag totals are rebuilt
            // from the tag list first: each tag adds its total quantity, and adds its original
            // value times that quantity to the amount.
            if (ListUtil.isNotEmpty(original.getTags()) && original.getTagsQty().compareTo(BigDecimal.ZERO) == 0) {
                for (SdkProductAttribute attr : original.getTags()) {
                    BigDecimal tagsQty = new BigDecimal(attr.getAllQty());
                    BigDecimal tagsAmount = new BigDecimal(attr.getOriginalAttributeValue()).multiply(tagsQty);

                    BigDecimal qty = original.getTagsQty();
                    BigDecimal amount = original.getTagsAmount();
                    qty = qty.add(tagsQty);
                    amount = amount.add(tagsAmount);
                    original.setTagsQty(qty);
                    original.setTagsAmount(amount);
                }
            }

            BigDecimal qty = original.getQty();
            BigDecimal amount = original.getAmount();
            qty = qty.add(update.getQty());
            amount = amount.add(update.getAmount());
            original.setQty(qty);
            original.setAmount(amount);
            // Tag totals are summed the same way, with the incoming ones already negated on an
            // unsell.
            original.setTagsQty(original.getTagsQty().add(update.getTagsQty()));
            original.setTagsAmount(original.getTagsAmount().add(update.getTagsAmount()));
            update(original);
        }
    }

    /**
     * Each tag adds its total quantity to tagsQty and, when it has an original value, that value
     * times the quantity to tagsAmount. Example: tags with total quantities 2 and 1 and original
     * values "1.5" and "" give a tagsQty of 3 and a tagsAmount of 3.0.
     */
    public void addProduct(Product product, boolean unsell) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSaleProduct saleProduct = new SdkSaleProduct();
        saleProduct.setProductUid(getProductUid2(sdkProduct));
        saleProduct.setProductName(sdkProduct.getName());
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        saleProduct.setCategoryName(sdkCategory != null ? sdkCategory.getName() : null);
        saleProduct.setQty(product.getQty());
        saleProduct.setAmount(product.getAmount());
        saleProduct.setBarcode(sdkProduct.getBarcode());
        // Only this path sets attr; addTicketItem leaves it null.
        saleProduct.setAttr(SellingManager.getDisplayLabel(product.getSdkProduct()));
        BigDecimal tagsQty = BigDecimal.ZERO;
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(product.getTags())) {
            for (SdkProductAttribute attr : product.getTags()) {
                // The line quantity is truncated to an int (2.7 becomes 2) and stored on each tag
                // before that tag's total quantity is read.
                if (product.getQty() != null) {
                    attr.setProductQty(product.getQty().intValue());
                }

                BigDecimal _tagsNum = new BigDecimal(attr.getAllQty());
                BigDecimal tagsTotal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(attr.getOriginalAttributeValue())) {
                    tagsTotal = new BigDecimal(attr.getOriginalAttributeValue()).multiply(_tagsNum);
                }

                tagsQty = tagsQty.add(_tagsNum);
                tagsAmount = tagsAmount.add(tagsTotal);
            }
        }
        saleProduct.setTagsQty(tagsQty);
        saleProduct.setTagsAmount(tagsAmount);
        mergeProduct(saleProduct, unsell);
    }

    /**
     * Works like addProduct, but the quantity and total amount come from the ticket item and no
     * display label is set.
     */
    public void addTicketItem(SdkTicketItem ticketItem, boolean unsell) {
        SdkProduct sdkProduct = ticketItem.getSdkProduct();
        SdkSaleProduct product = new SdkSaleProduct();
        product.setProductUid(getProductUid2(sdkProduct));
        product.setProductName(sdkProduct.getName());
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        product.setCategoryName(sdkCategory != null ? sdkCategory.getName() : null);
        product.setQty(ticketItem.getQuantity());
        product.setAmount(ticketItem.getTotalAmount());
        product.setBarcode(sdkProduct.getBarcode());
        BigDecimal tagsQty = BigDecimal.ZERO;
        BigDecimal tagsAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(ticketItem.getSdkProductAttributes())) {
            for (SdkProductAttribute attr : ticketItem.getSdkProductAttributes()) {
                if (ticketItem.getQuantity() != null) {
                    attr.setProductQty(ticketItem.getQuantity().intValue());
                }
                BigDecimal _tagsNum = new BigDecimal(attr.getAllQty());
                // As in addProduct, an empty or null original value adds 0 to the amount but
                // still counts its quantity.
                BigDecimal tagsTotal = BigDecimal.ZERO;
                if (!TextUtils.isEmpty(attr.getOriginalAttributeValue())) {
                    tagsTotal = new BigDecimal(attr.getOriginalAttributeValue()).multiply(_tagsNum);
                }
                tagsQty = tagsQty.add(_tagsNum);
                tagsAmount = tagsAmount.add(tagsTotal);
            }
        }
        product.setTagsQty(tagsQty);
        product.setTagsAmount(tagsAmount);
        mergeProduct(product, unsell);
    }


    /**
     * UNIQUE(productUid) keeps one row per key, which mergeProduct relies on when it takes the
     * first match. query reads by index, so the positions are fixed: productUid is 1, tags 8 and
     * tagsAmount 10.
     */
    public boolean createTable() {
        db = DbHelper.getDatabase();
        StringBuilder createTableSql = new StringBuilder();
        createTableSql.append("CREATE TABLE IF NOT EXISTS ").append("saleProductHistory").append(" (")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("productUid INTEGER,")
                .append("productName VARCHAR(128),")
                .append("categoryName VARCHAR(128),")
                .append("qty DECIMAL(10,5),")
                .append("amount DECIMAL(10,5),")
                .append("barcode VARCHAR(32),")
                .append("attr TEXT,")
                .append("tags TEXT,")
                .append("tagsQty DECIMAL(10,5),")
                .append("tagsAmount DECIMAL(10,5),")
                .append("UNIQUE(productUid));");

        db.execSQL(createTableSql.toString());
        return true;
    }


    /**
     * Rewrites every column of the row with this productUid. The tags column is always written as
     * an empty JSON array, so only the tag totals are kept, never the list itself.
     */
    public synchronized void update(SdkSaleProduct sdkSaleProduct) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("productUid", sdkSaleProduct.getProductUid());
        contentValues.put("productName", sdkSaleProduct.getProductName());
        contentValues.put("categoryName", sdkSaleProduct.getCategoryName());
        contentValues.put("qty", DecimalUtil.toDbString(sdkSaleProduct.getQty()));
        contentValues.put("amount", DecimalUtil.toDbString(sdkSaleProduct.getAmount()));
        contentValues.put("barcode", sdkSaleProduct.getBarcode());
        contentValues.put("attr", sdkSaleProduct.getAttr());
        contentValues.put("tags", "[]");
        contentValues.put("tagsQty", DecimalUtil.toDbString(sdkSaleProduct.getTagsQty()));
        contentValues.put("tagsAmount", DecimalUtil.toDbString(sdkSaleProduct.getTagsAmount()));
        db.update("saleProductHistory", contentValues, "productUid=?", new String[]{sdkSaleProduct.getProductUid() + ""});
    }

    /**
     * With a barcode, the product's own uid is the key. Without one, a uid of 0 maps to a single
     * fixed key shared by all such products, and any other uid reuses the productUid of an
     * existing row with the same name, so unbarcoded products that share a name are tallied
     * together. Example: a second unbarcoded "Tea" with uid 7 is filed under the uid of the first
     * stored "Tea" row.
     */
    public long getProductUid2(SdkProduct sdkProduct) {
        long productUid = sdkProduct.getUid();
        if (StringUtil.isNullOrEmpty(sdkProduct.getBarcode())) {
            if (sdkProduct.getUid() == 0L) {
                productUid = 1231231231231231231L;
            } else {
                List<SdkSaleProduct> list = query("productName=?", new String[]{sdkProduct.getName()});
                productUid = list.size() > 0 ? list.get(0).getProductUid() : sdkProduct.getUid();
            }
        }

        return productUid;
    }

    /**
     * mergeProduct calls this only after finding no row with this productUid, since the UNIQUE key
     * allows one row per value.
     */
    public void insert(SdkSaleProduct sdkSaleProduct) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("productUid", sdkSaleProduct.getProductUid());
        contentValues.put("productName", sdkSaleProduct.getProductName());
        contentValues.put("categoryName", sdkSaleProduct.getCategoryName());
        contentValues.put("qty", DecimalUtil.toDbString(sdkSaleProduct.getQty()));
        contentValues.put("amount", DecimalUtil.toDbString(sdkSaleProduct.getAmount()));
        contentValues.put("barcode", sdkSaleProduct.getBarcode());
        contentValues.put("attr", sdkSaleProduct.getAttr());
        contentValues.put("tags", "[]");
        contentValues.put("tagsQty", DecimalUtil.toDbString(sdkSaleProduct.getTagsQty()));
        contentValues.put("tagsAmount", DecimalUtil.toDbString(sdkSaleProduct.getTagsAmount()));

        db.insert("saleProductHistory", null, contentValues);
    }


    /**
     * searchKeywords is a WHERE clause whose ? marks are bound from values. Rows come sorted by
     * category name, then by qty from highest to lowest; DECIMAL gives the column numeric
     * affinity, so number-like text is stored and sorted as a number. No rows gives an empty list.
     */
    public ArrayList<SdkSaleProduct> query(String searchKeywords, String[] values) {
        ArrayList<SdkSaleProduct> list = new ArrayList<>();
        // values is an array, so the log shows its identity rather than its contents.
        AppLog.log("GGG database = " + db +
                ", tbname = " + "saleProductHistory" +
                ", searchKeywords = " + searchKeywords +
                ", values = " + values);
        Cursor cursor = db.query("saleProductHistory", null, searchKeywords, values, null, null, "categoryName, qty DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(1);
                    String productName = cursor.getString(2);
                    String categoryName = cursor.getString(3);
                    String qty = cursor.getString(4);
                    String amount = cursor.getString(5);
                    String barcode = cursor.getString(6);
                    String attr = cursor.getString(7);
                    // Index 8, the tags column, is not read here.
                    String tagsQty = cursor.getString(9);
                    String tagsAmount = cursor.getString(10);

                    SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
                    sdkSaleProduct.setProductUid(productUid);
                    sdkSaleProduct.setProductName(productName);
                    sdkSaleProduct.setCategoryName(categoryName);
                    sdkSaleProduct.setQty(DecimalUtil.toBigDecimal(qty));
                    sdkSaleProduct.setAmount(DecimalUtil.toBigDecimal(amount));
                    sdkSaleProduct.setBarcode(barcode);
                    sdkSaleProduct.setAttr(attr);

                    // tags is set from this empty string rather than from the stored column, so
                    // each item gets a new empty tag list.
                    String tags = "";
                    if (!TextUtils.isEmpty(tags)) {
                        Type type = new TypeToken<ArrayList<SdkProductAttribute>>() {
                        }.getType();
                        ArrayList<SdkProductAttribute> tagList = (ArrayList<SdkProductAttribute>) JsonUtil.getGson().fromJson(tags, type);
                        for (SdkProductAttribute attribute : tagList) {
                            if (StringUtil.isNullOrEmpty(attribute.getOriginalAttributeValue())) {//不存在原值的才需要查
                                ArrayList<SdkProductAttribute> list0 = ProductAttributeDao.getInstance().queryAttributes("uid=?", new String[]{attribute.getUid() + ""});
                                if (ListUtil.isNotEmpty(list0)) {
                                    SdkProductAttribute attribute0 = list0.get(0);
                                    attribute.setOriginalAttributeValue(attribute0.getOriginalAttributeValue());
                                    attribute.setPackageUid(attribute0.getPackageUid());
                                } else {
                                    attribute.setOriginalAttributeValue(attribute.getAttributeValue());
                                }
                            }
                        }

                        sdkSaleProduct.setTags(tagList);
                    } else {
                        sdkSaleProduct.setTags(new ArrayList<SdkProductAttribute>());
                    }

                    sdkSaleProduct.setTagsQty(DecimalUtil.toBigDecimal(tagsQty));
                    sdkSaleProduct.setTagsAmount(DecimalUtil.toBigDecimal(tagsAmount));

                    list.add(sdkSaleProduct);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return list;
    }
}

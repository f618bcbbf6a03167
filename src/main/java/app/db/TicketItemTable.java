/*
 * Stores ticket line items in the ticketitem table and converts rows to and from the SdkTicketItem
 * and SdkTicketAddItem models. Nested values are kept as Gson JSON text and amounts as decimal
 * strings. createTable must run first, because it assigns the database handle that every other
 * method uses. Writes flow through getBaseValues or getValues into insertItems or insertAddItems.
 * Reads flow through readTicketItem, which pulls in the parent ticket, product, promotion rule and
 * attributes from other DAOs, or through the separate mapping in searchAddItems. getTicketItems
 * nets sale lines against refund lines and trims batch costs with getBatchCostMap.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AuxiliaryUnitQuantity;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemRemark;
import cn.valririo.www.vo.TicketItemStandardPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.config.GlobalConfig;
import logging.AppLog;
import logger.AppLogger;
import attribute.AttributeConverter;
import guider.SaleGuiderConverter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton DAO for ticket lines. readTicketItem and searchAddItems read positions 0 to 33 by
 * index, in the column order declared in createTable, from id up to saleGuiderList. A column added
 * anywhere before saleGuiderList would shift every later position. Columns after that point are
 * looked up by name.
 */
public class TicketItemTable extends BaseDao {
    /**
     * Gson used to serialise and parse the JSON text columns; a few reads call JsonUtil.getGson()
     * directly instead of this field.
     */
    private Gson gson = JsonUtil.getGson();
    /**
     * Assigned only in createTable, yet dereferenced by every query, insert and update here, so
     * createTable has to be called on the instance before anything else.
     */
    private SQLiteDatabase database;
    /**
     * Parent ticket of the rows being read by readTicketItem; null means the next row triggers a
     * fresh ticket query.
     */
    SdkTicket currentTicket = null;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TicketItemTable instance;

    /**
     * Private so getInstance is the only way in. Sets the inherited tableName used by the insert,
     * query and update calls, although several queries spell out ticketitem literally.
     */
    private TicketItemTable() {
        tableName = "ticketitem";
    }

    /**
     * Stores the database handle, then creates the table and its ticketUid index if absent. Both
     * statements use IF NOT EXISTS, so a table that already exists keeps its current columns. The
     * readers look up the later columns by name and fall back to null, zero or defaults when a
     * cursor lacks them.
     */
    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();

        // Amounts sit in TEXT or DECIMAL columns as strings produced by DecimalUtil, and lists or
        // objects sit as JSON text. UNIQUE(uid) makes a second insert of the same uid fail, and
        // insertItems reports that row as failed. The index on ticketUid serves the per-ticket
        // lookups in getTicketItems and getBatchCostItemsByTicket.
        String[] sqls = {
                "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "userId INTEGER," +
                        "name TEXT," +
                        "buyPrice TEXT," +
                        "sellPrice TEXT," +
                        "customerPrice TEXT," +
                        "quantity TEXT," +
                        "discount TEXT," +
                        "customerDiscount TEXT," +
                        "isCustomerDiscount INTEGER," +
                        "datetime TEXT," +
                        "totalAmount TEXT," +
                        "totalProfit TEXT," +
                        "ticketUid INTEGER," +
                        "productUid INTEGER," +
                        "guiderUid INTEGER," +
                        "promotionRuleUid INTEGER," +
                        "uid INTEGER," +
                        "productAttribute1 TEXT," +
                        "productAttribute2 TEXT," +
                        "remarks TEXT," +
                        "tags TEXT," +
                        "discountTypes TEXT," +
                        "passProductCost TEXT," +
                        "hasRefund INTEGER DEFAULT '0'," +
                        "kitchenOrderItemUid INTEGER," +
                        "guiders TEXT," +
                        "taxFee DECIMAL(10,5) DEFAULT '0'," +
                        "disableMergeAndSplit INT(2) DEFAULT '0'," +
                        "discountDetails TEXT," +
                        "promotionPassProductUid INT(19) DEFAULT 0," +
                        "serviceFee DECIMAL(10,5) DEFAULT '0'," +
                        "packageUid CHAR(256) DEFAULT NULL," +
                        "saleGuiderList TEXT DEFAULT NULL," +
                        "productionDate TEXT," +
                        "shelfLife INTEGER," +
                        "matchSceneMarketingRuleList TEXT DEFAULT NULL," +
                        "ticketItemNextConsumptionReminder TEXT," +
                        "productOrderItemId BIGINT(19) DEFAULT NULL," +
                        "cycleProduct TEXT DEFAULT NULL," +
                        "productSns TEXT DEFAULT NULL," +
                        "productExtPrice TEXT DEFAULT NULL," +
                        "originalTicketItemUid INT(19) DEFAULT 0," +
                        "depositQuantity DECIMAL(10,5) DEFAULT '0'," +
                        "batchCosts TEXT DEFAULT NULL," +
                        "ticketItemNextConsumptionReminders TEXT DEFAULT NULL," +
                        "productPackageOption VARCHAR DEFAULT NULL," +
                        "isNewly SMALLINT(4) DEFAULT '0'," +
                        "discountedSellPrice DECIMAL(10,5) DEFAULT NULL," +
                        "sellAmount DECIMAL(10,5) DEFAULT NULL," +
                        "cartId VARCHAR(127) DEFAULT 0," +
                        "diningMode SMALLINT(4) DEFAULT 0," +
                        "productTraceAbilityCodes TEXT DEFAULT NULL," +
                        "groupUid BIGINT(19) DEFAULT NULL," +
                        "groupBatchUid BIGINT(19) DEFAULT NULL," +
                        "package TEXT DEFAULT NULL," +
                        "isNoCode INT(2) DEFAULT 0," +
                        "takeAwayNum DECIMAL(10,5) DEFAULT '0'," +
                        "tagWeighLogSns TEXT DEFAULT NULL," +
                        "rfidCardEpcs TEXT DEFAULT NULL," +
                        "giveReason TEXT," +
                        "cashierUid BIGINT(19) DEFAULT NULL," +
                        "operateDiscountDatetime TEXT DEFAULT NULL," +
                        "selfServiceOrderExtData TEXT," +
                        "standardPackage VARCHAR(512)," +
                        "auxiliaryUnitQuantity TEXT DEFAULT NULL," +
                        "UNIQUE(uid));",

                "CREATE INDEX IF NOT EXISTS `ticketitemTicketUidIdx` ON `ticketitem` (`ticketUid`);"
        };

        // The table statement runs before the index statement, so the index always has a table to
        // attach to; a failing statement throws out of the loop.
        for (String sql : sqls) {
            database.execSQL(sql);
        }

        // Reached only when both statements succeed, so the result is always true.
        return true;
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists; the
     * inner test stops two threads that both passed the outer test from each creating an instance.
     */
    public static TicketItemTable getInstance() {
        if (instance == null) {
            synchronized (TicketItemTable.class) {
                if (instance == null) {
                    instance = new TicketItemTable();
                }
            }
        }
        return instance;
    }

    /**
     * Maps the uid of each of this ticket's items to the batch costs it still holds, after
     * subtracting the costs on rows whose originalTicketItemUid points at it. Returns null when
     * batch costing is off or the ticket has no batch-cost rows, and getTicketItems treats null as
     * nothing to adjust. Example: item 100 holds batch A at cost 10 and one row pointing at 100
     * holds A at cost 4, giving 100 -> [A: 6]. Had that row held 10 or more, A would be removed
     * from the list.
     */
    private HashMap<Long, List<ProductBatchCost>> getBatchCostMap(long ticketUid) {
        HashMap<Long, List<ProductBatchCost>> batchCostMap = null;
        if (!GlobalConfig.batchCostEnabled) {
            return batchCostMap;
        }

        // Only rows whose batchCosts column is not NULL come back, each as a bare SdkTicketItem
        // with just uid and batch costs.
        List<SdkTicketItem> items = getBatchCostItemsByTicket(ticketUid);
        if (items.size() <= 0) {
            return batchCostMap;
        }

        batchCostMap = new HashMap<>();
        // 扣除已退明细的批次成本，得到原明细剩余的批次成本
        for (SdkTicketItem item : items) {
            // Guards against batchCosts text that parses to null, such as the JSON literal null.
            if (item.getBatchCosts() == null) {
                continue;
            }
            // Rows whose originalTicketItemUid is this item's uid. With none, nothing is
            // subtracted and the item is left out of the map entirely.
            List<SdkTicketItem> originals = getBatchCostItemsByOriginal(item.getUid());
            if (originals.size() <= 0) {
                continue;
            }

            // The iterator lets a fully cancelled batch be removed from the item's own list while
            // walking it. The list is changed in place, and that same list object is what goes
            // into the map.
            Iterator<ProductBatchCost> iterator = item.getBatchCosts().iterator();
            while (iterator.hasNext()) {
                ProductBatchCost productBatchCost = iterator.next();
                originalLoop:
                for (SdkTicketItem original : originals) {
                    for (ProductBatchCost batchCost : original.getBatchCosts()) {
                        // Batches are matched by batch number, calling equals on the item's value,
                        // so each stored batch is expected to have a non-null batchNo.
                        if (productBatchCost.getBatchNo().equals(batchCost.getBatchNo())) {
                            // Each matching referencing row reduces the remaining cost in turn, so
                            // partial cancellations accumulate: 10 minus 3 minus 4 leaves 3. A
                            // result of exactly zero counts as used up.
                            BigDecimal cost = productBatchCost.getCost().subtract(batchCost.getCost());
                            if (cost.compareTo(BigDecimal.ZERO) > 0) {
                                // 还存在某批次成本
                                productBatchCost.setCost(cost);
                            } else {
                                // 该批次成本已经取消完
                                iterator.remove();
                                // After removal, the labelled break leaves both inner loops so the
                                // removed entry is not compared again; the while loop moves on to
                                // the next batch.
                                break originalLoop;
                            }
                        }
                    }
                }
            }
            // Stored after adjustment; only items with at least one referencing row reach this
            // point.
            batchCostMap.put(item.getUid(), item.getBatchCosts());
        }
        return batchCostMap;
    }

    /**
     * 查询某单据下带批次成本的明细项。
     *
     * @param ticketUid 单据uid
     * @return 明细项
     */
    private List<SdkTicketItem> getBatchCostItemsByTicket(long ticketUid) {
        List<SdkTicketItem> items = new ArrayList<>();
        // The projection holds only batchCosts and uid, so position 0 is the JSON and position 1
        // the uid. The ticket uid is passed as a decimal string argument.
        Cursor cursor = database.query("ticketitem", new String[]{"batchCosts", "uid"}, "ticketUid=?",
                new String[]{ticketUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostStr = cursor.getString(0);
                    // Rows with a NULL batchCosts column are skipped, but the cursor still
                    // advances past them below.
                    if (batchCostStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        // A fresh TypeToken per row yields the generic list type, because Gson
                        // needs the element type to build ProductBatchCost objects rather than
                        // maps.
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostStr, type);
                        long uid = cursor.getLong(1);
                        SdkTicketItem item = new SdkTicketItem(uid);
                        item.setBatchCosts(batchCosts);
                        items.add(item);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * 查询以某明细为原明细的、带批次成本的明细项。
     *
     * @param originalUid 原明细uid
     * @return 对应的明细项
     */
    private List<SdkTicketItem> getBatchCostItemsByOriginal(long originalUid) {
        List<SdkTicketItem> items = new ArrayList<>();
        // Same projection as the per-ticket query, filtered on originalTicketItemUid instead of
        // ticketUid.
        Cursor cursor = database.query("ticketitem", new String[]{"batchCosts", "uid"}, "originalTicketItemUid=?",
                new String[]{originalUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String batchCostStr = cursor.getString(0);
                    if (batchCostStr != null) {
                        Type type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostStr, type);
                        long uid = cursor.getLong(1);
                        SdkTicketItem item = new SdkTicketItem(uid);
                        item.setBatchCosts(batchCosts);
                        // Records which item these rows point at; getBatchCostMap reads only their
                        // batch costs.
                        item.setOriginalTicketItemUid(originalUid);
                        items.add(item);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return items;
    }

    /**
     * 从游标当前行读取一条明细。
     *
     * @param cursor 明细表查询的游标
     * @return SdkTicketItem
     */
    @NonNull
    private SdkTicketItem readTicketItem(Cursor cursor) {
        // Builds one item from the cursor's current row. Plain columns are parsed, JSON columns
        // are deserialised, and the parent ticket, current product, promotion rule and attribute
        // originals are resolved through their DAOs. The row must carry ticketitem's columns in
        // table order at positions 0 to 33. getTicketItems satisfies this because its SELECT *
        // keeps ticketitem's columns first.
        int columnIndex;
        // Position 1 is userId in the table order; this value is replaced by the uid at position
        // 17 before it is used.
        long ticketItemUid = cursor.getLong(1);
        String name = cursor.getString(2);
        BigDecimal buyPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(3));
        BigDecimal sellPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(4));
        BigDecimal customerPrice = null;
        // A NULL customerPrice stays null instead of being parsed; getBaseValues leaves the column
        // unset when the item has no customer price.
        if (!cursor.isNull(5)) {
            customerPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(5));
        }
        BigDecimal quantity = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(6));
        BigDecimal discount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(7));
        BigDecimal customerDiscount = null;
        // An empty string marks no customer discount and leaves the value null; any other text is
        // parsed.
        if (!cursor.getString(8).equals("")) {
            customerDiscount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(8));
        }
        int isCustomerDiscount = cursor.getInt(9);
        String ticketItemDatetime = cursor.getString(10);
        BigDecimal totalAmount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(11));
        BigDecimal totalProfit = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(12));

        long ticketUid = cursor.getLong(13);
        long productUid = cursor.getLong(14);
        // Position 15, guiderUid, is not read; guider data comes from the JSON at position 26.
        long promotionRuleUid = cursor.getLong(16);
        // The item keeps this uid value, not the one read from position 1.
        ticketItemUid = cursor.getLong(17);
        String attribute1 = cursor.getString(18);
        String attribute2 = cursor.getString(19);

        String remarks = cursor.getString(20);
        String tags = cursor.getString(21);
        String discountTypes = cursor.getString(22);
        String passProductCostStr = cursor.getString(23);
        int hasRefund = cursor.getInt(24);
        long kitchenOrderItemUid = cursor.getLong(25);
        String guiders = cursor.getString(26);
        BigDecimal taxFee = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(27));
        int disableMergeAndSplit = cursor.getInt(28);
        String discountDetails = cursor.getString(29);
        long promotionPassProductUid = cursor.getLong(30);
        BigDecimal serviceFee = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(31));
        String packageUid = cursor.getString(32);
        String saleGuiderListStr = cursor.getString(33);
        String productionDate;
        int shelfLife;

        // From here on, columns are found by name, so a cursor or table without them still yields
        // an item carrying null, zero or default values.
        columnIndex = cursor.getColumnIndex("productionDate");
        if (columnIndex > -1) {
            productionDate = cursor.getString(columnIndex);
        } else {
            productionDate = null;
        }

        columnIndex = cursor.getColumnIndex("shelfLife");
        if (columnIndex > -1) {
            shelfLife = cursor.getInt(columnIndex);
        } else {
            shelfLife = 0;
        }

        String matchSceneMarketingRuleListStr = null;
        columnIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
        if (columnIndex > -1) {
            matchSceneMarketingRuleListStr = cursor.getString(columnIndex);
        }

        long productOrderItemId = 0L;
        columnIndex = cursor.getColumnIndex("productOrderItemId");
        if (columnIndex > -1) {
            productOrderItemId = cursor.getLong(columnIndex);
        }

        SdkTicketCycleProduct sdkTicketCycleProduct = null;
        columnIndex = cursor.getColumnIndex("cycleProduct");
        // Parsed only when the column exists and is non-NULL; otherwise the item's cycle product
        // is null.
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            String cycleProductStr = cursor.getString(columnIndex);
            sdkTicketCycleProduct = gson.fromJson(cycleProductStr, SdkTicketCycleProduct.class);
        }

        String productSnsStr = null;
        columnIndex = cursor.getColumnIndex("productSns");
        if (columnIndex > -1) {
            productSnsStr = cursor.getString(columnIndex);
        }

        String productExtPriceStr = null;
        columnIndex = cursor.getColumnIndex("productExtPrice");
        if (columnIndex > -1) {
            productExtPriceStr = cursor.getString(columnIndex);
        }

        long origTicketItemUid = 0L;
        columnIndex = cursor.getColumnIndex("originalTicketItemUid");
        if (columnIndex > -1) {
            origTicketItemUid = cursor.getLong(columnIndex);
        }

        // Defaults to zero, not null, so later arithmetic on the deposit has a value even without
        // the column.
        BigDecimal depositQuantity = BigDecimal.ZERO;
        columnIndex = cursor.getColumnIndex("depositQuantity");
        if (columnIndex > -1) {
            depositQuantity = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex));
        }

        String batchCostsStr = null;
        columnIndex = cursor.getColumnIndex("batchCosts");
        if (columnIndex > -1) {
            batchCostsStr = cursor.getString(columnIndex);
        }

        String productTraceAbilityCodesStr = null;
        columnIndex = cursor.getColumnIndex("productTraceAbilityCodes");
        if (columnIndex > -1) {
            productTraceAbilityCodesStr = cursor.getString(columnIndex);
        }

        String packageOptionStr = null;
        columnIndex = cursor.getColumnIndex("productPackageOption");
        if (columnIndex > -1) {
            packageOptionStr = cursor.getString(columnIndex);
        }

        // currentTicket keeps the parent ticket across rows, so a cursor over one ticket's items
        // queries that ticket once. It is shared instance state. The public methods that reach
        // here are synchronized, which serialises its use, and searchItems and getTicketItems
        // clear it when done.
        if (currentTicket == null || currentTicket.getUid() != ticketUid) {
            // When no ticket has this uid, currentTicket becomes null and the item is built
            // without a parent ticket; the next row repeats the query.
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
            if (cn.valririo.www.util.ListUtil.isNotEmpty(tickets)) {
                currentTicket = tickets.get(0).getSdkTicket();
            } else {
                currentTicket = null;
            }
        }
        // Takes the current product by uid. If it no longer exists, a product is built from the
        // name, prices, discount flag and attributes saved on the row, with an empty barcode and
        // zero stock.
        SdkProduct product = ProductDao.getInstance().queryProduct("uid=?", new String[]{productUid + ""});
        if (product == null) {
            product = new SdkProduct(productUid);
            product.setName(name);
            product.setBuyPrice(buyPrice);
            product.setSellPrice(sellPrice);
            product.setCustomerPrice(customerPrice);
            product.setIsCustomerDiscount(isCustomerDiscount);
            product.setAttribute1(attribute1);
            product.setAttribute2(attribute2);
            product.setBarcode("");
            product.setStock(BigDecimal.ZERO);
        }
        // Runs for found products too, so the product carries the sell price, production date and
        // shelf life stored on this line rather than current product values.
        product.setSellPrice(sellPrice);
        product.setProductionDate(productionDate);
        product.setShelfLife(shelfLife);

        Type type = new TypeToken<List<SdkGuider>>() {
        }.getType();
        // A NULL guiders column makes Gson return null, so the item may get a null guider list.
        List<SdkGuider> guiderlist = JsonUtil.getGson().fromJson(guiders, type);
        SdkPromotionRule sdkPromotionRule = null;
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        // A rule uid of zero means no rule and leaves null. A non-zero uid that no longer matches
        // a rule yields a rule object with uid 0.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> promotionRuleList = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
            if (promotionRuleList.size() > 0) {
                sdkPromotionRule = promotionRuleList.get(0);
            } else {
                sdkPromotionRule = new SdkPromotionRule(0);
            }
        }

        SdkTicketItem ticketItem = new SdkTicketItem(ticketItemUid, currentTicket, guiderlist, product, sdkPromotionRule, name, buyPrice, sellPrice, customerPrice, quantity, discount, customerDiscount, totalAmount, totalProfit, isCustomerDiscount, attribute1, attribute2);
        ticketItem.setRemarks(remarks);

        {
            // Stored attributes without an original value take it, along with the packageUid, from
            // the product attribute with the same uid. If that attribute is gone, the stored
            // attributeValue doubles as the original. Both value builders in this class write tags
            // as [] when there are no attributes.
            Type attributeType = new TypeToken<ArrayList<SdkProductAttribute>>() {
            }.getType();
            ArrayList<SdkProductAttribute> lastAttributes = gson.fromJson(tags, attributeType);
            for (SdkProductAttribute attribute : lastAttributes) {
                if (cn.valririo.www.util.StringUtil.isNullOrEmpty(attribute.getOriginalAttributeValue())) {
                    ArrayList<SdkProductAttribute> attrs = ProductAttributeDao.getInstance().queryAttributes("uid=?",
                            new String[]{attribute.getUid() + ""});
                    if (cn.valririo.www.util.ListUtil.isNotEmpty(attrs)) {
                        SdkProductAttribute originalAttribute = attrs.get(0);
                        attribute.setOriginalAttributeValue(originalAttribute.getOriginalAttributeValue());
                        attribute.setPackageUid(originalAttribute.getPackageUid());
                    } else {
                        attribute.setOriginalAttributeValue(attribute.getAttributeValue());
                    }
                }
            }
            ticketItem.setSdkProductAttributes(AttributeConverter.convert(lastAttributes));
        }

        ticketItem.setHasRefund(hasRefund == 1);
        // A NULL or empty discountTypes column leaves the item's discount types as the constructor
        // set them.
        if (discountTypes != null && !discountTypes.equals("")) {
            Type type2 = new TypeToken<List<String>>() {
            }.getType();
            List<String> discounttypes = gson.fromJson(discountTypes, type2);
            ticketItem.setDiscountTypes(discounttypes);
        }
        AppLog.i("passProductCostStr = " + passProductCostStr);
        // Parsed without a guard, so a NULL column gives a null pass-product cost.
        SdkCustomerPassProductCost passProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
        ticketItem.setSdkCustomerPassProductCost(passProductCost);
        ticketItem.setKitchenOrderItemUid(kitchenOrderItemUid);
        ticketItem.setTaxFee(taxFee);
        ticketItem.setServiceFee(serviceFee);
        ticketItem.setDisableMergeAndSplit(disableMergeAndSplit);
        // The discount detail list is parsed only when the text is non-empty.
        if (!TextUtils.isEmpty(discountDetails)) {
            Type discountDetailsType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            ArrayList<SdkDiscountDetail> lastDiscountDetails = gson.fromJson(discountDetails, discountDetailsType);
            ticketItem.setDiscountDetails(lastDiscountDetails);
        }
        ticketItem.setPromotionPassProductUid(promotionPassProductUid);

        ticketItem.setPackageUid(packageUid);
        // Sale guiders are set only when the column has text; they are kept separate from the
        // guider list parsed from the guiders column.
        if (cn.valririo.www.util.StringUtil.isNotNullOrEmpty(saleGuiderListStr)) {
            type = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderListStr, type);
            ticketItem.setSdkSaleGuiders(sdkSaleGuiders);
        }
        ticketItem.setProductionDate(productionDate);
        ticketItem.setShelfLife(shelfLife);
        if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
            type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, type);
            ticketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        }
        ticketItem.setProductOrderItemId(productOrderItemId);
        ticketItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);

        if (cn.valririo.www.util.StringUtil.isNotNullOrEmpty(productSnsStr)) {
            type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> sns = gson.fromJson(productSnsStr, type);
            ticketItem.setProductSns(sns);
        }

        if (!TextUtils.isEmpty(productExtPriceStr)) {
            ProductExtPrice productExtPrice = gson.fromJson(productExtPriceStr, ProductExtPrice.class);
            ticketItem.setProductExtPrice(productExtPrice);
        }

        // Parsed whenever the column exists; a NULL value makes Gson return null, so the reminders
        // list may be null.
        columnIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (columnIndex > -1) {
            String str = cursor.getString(columnIndex);
            Type t = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            List<SdkNextConsumptionReminder> reminders = gson.fromJson(str, t);
            ticketItem.setTicketItemNextConsumptionReminders(reminders);
        }

        ticketItem.setOriginalTicketItemUid(origTicketItemUid);
        ticketItem.setDepositQuantity(depositQuantity);
        if (batchCostsStr != null) {
            type = new TypeToken<ArrayList<ProductBatchCost>>() {
            }.getType();
            List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, type);
            ticketItem.setBatchCosts(batchCosts);
        }

        if (packageOptionStr != null) {
            SdkProductPackageOption packageOption = gson.fromJson(packageOptionStr, SdkProductPackageOption.class);
            ticketItem.setProductPackageOption(packageOption);
        }

        columnIndex = cursor.getColumnIndex("isNewly");
        // Zero when the column is absent.
        ticketItem.setIsNewlyProduct(columnIndex > -1 ? cursor.getInt(columnIndex) : 0);

        // Uses the stored discounted price when present. Otherwise it derives totalAmount divided
        // by quantity to five places, rounding half up: 10 over 3 gives 3.33333. A zero or
        // negative quantity gives zero, so the division never sees a zero divisor.
        columnIndex = cursor.getColumnIndex("discountedSellPrice");
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            ticketItem.setDiscountedSellPrice(cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex)));
        } else if (quantity.compareTo(BigDecimal.ZERO) <= 0) {
            ticketItem.setDiscountedSellPrice(BigDecimal.ZERO);
        } else {
            BigDecimal priceAfterDiscount = totalAmount.divide(quantity, 5, BigDecimal.ROUND_HALF_UP);
            ticketItem.setDiscountedSellPrice(priceAfterDiscount);
        }
        columnIndex = cursor.getColumnIndex("sellAmount");
        // sellAmount is set only when stored; otherwise the item keeps whatever the constructor
        // gave it.
        if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
            ticketItem.setSellAmount(cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex("cartId");
        if (columnIndex > -1) {
            ticketItem.setCartId(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("diningMode");
        if (columnIndex > -1) {
            ticketItem.setCaseProductDiningMode(cursor.getInt(columnIndex));
        }
        if (productTraceAbilityCodesStr != null) {
            type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> productTraceAbilityCodes = gson.fromJson(productTraceAbilityCodesStr, type);
            ticketItem.setProductTraceAbilityCodes(productTraceAbilityCodes);
        }

        // The three group columns are treated as a set. Once groupUid is found, groupBatchUid and
        // package are read without their own index checks, so all three must be present together.
        int groupUIdIdx = cursor.getColumnIndex("groupUid");
        int groupBatchIdx = cursor.getColumnIndex("groupBatchUid");
        int packageIdx = cursor.getColumnIndex("package");
        if (groupUIdIdx > -1) {
            long groupUId = cursor.getLong(groupUIdIdx);
            long groupBatchUId = cursor.getLong(groupBatchIdx);
            String packageStr = cursor.getString(packageIdx);
            TicketItemPackage ticketItemPackage = null;
            // A NULL package column leaves the package null; the JSON text null written by
            // getBaseValues also parses to null.
            if (packageStr != null) {
                ticketItemPackage = JsonUtil.getGson().fromJson(packageStr, TicketItemPackage.class);
            }

            ticketItem.setGroupUId(groupUId);
            ticketItem.setGroupBatchUId(groupBatchUId);
            ticketItem.setTicketItemPackage(ticketItemPackage);
        }
        columnIndex = cursor.getColumnIndex("isNoCode");
        if (columnIndex > -1) {
            ticketItem.setIsNoCode(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("takeAwayNum");
        if (columnIndex > -1) {
            ticketItem.setTakeAwayNum(cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex)));
        }
        columnIndex = cursor.getColumnIndex("tagWeighLogSns");
        // NULL columns skip parsing, leaving the item's list untouched.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String snsStr = cursor.getString(columnIndex);
            type = new TypeToken<List<String>>() {
            }.getType();
            List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(snsStr, type);
            ticketItem.setTagWeighLogSns(tagWeighLogSns);
        }
        columnIndex = cursor.getColumnIndex("rfidCardEpcs");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String rfidCardEpcsStr = cursor.getString(columnIndex);
            type = new TypeToken<List<String>>() {
            }.getType();
            List<String> rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsStr, type);
            ticketItem.setRfidCardEpcs(rfidCardEpcs);
        }
        columnIndex = cursor.getColumnIndex("selfServiceOrderExtData");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String selfServiceOrderExtData = cursor.getString(columnIndex);
            ticketItem.setSelfServiceOrderExtData(selfServiceOrderExtData);
        }
        // Unlike the neighbouring columns, a NULL standardPackage still calls the setter, clearing
        // the item's package to null.
        columnIndex = cursor.getColumnIndex("standardPackage");
        if (columnIndex > -1) {
            String standardPackageStr = cursor.getString(columnIndex);
            TicketItemStandardPackage standardPackage = null;
            if (standardPackageStr != null) {
                standardPackage = JsonUtil.getGson().fromJson(standardPackageStr, TicketItemStandardPackage.class);
            }
            ticketItem.setTicketItemStandardPackage(standardPackage);
        }
        columnIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
        // Parsed only when present and non-NULL, matching how getBaseValues always writes the JSON
        // for this field.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            String auxiliaryUnitQuantityStr = cursor.getString(columnIndex);
            AuxiliaryUnitQuantity auxiliaryUnitQuantity = JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr, AuxiliaryUnitQuantity.class);
            ticketItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
        }
        return ticketItem;
    }

    /**
     * Returns a ticket's lines that still have quantity after refunds. Each line of the ticket
     * adds its quantity, totalAmount, totalProfit, serviceFee, taxFee and sellAmount as positive
     * numbers. Each line on a ticket whose sellTicketUid is this ticket and whose refund is 1 or 3
     * adds them negated. Rows are grouped by productUid, kitchenOrderItemUid, productSns and tags,
     * and groups summing to zero or less are dropped. Example: sold 3 for 30.00 and refunded 1 for
     * 10.00 gives one line with quantity 2 and total 20.00.
     */
    public synchronized List<SdkTicketItem> getTicketItems(long ticketUid) {
        List<SdkTicketItem> items = new ArrayList<>();
        // The sums are cast back to TEXT so they are read with parseDecimal like the stored
        // columns. ticketitem's columns come first in every SELECT *, keeping readTicketItem's
        // positional reads aligned. The ticket uid, a long, is concatenated into the SQL text. Two
        // sale lines with the same grouping key merge into one returned line.
        String sql =
                "SELECT *," +
                        " cast(SUM(qty) AS TEXT) AS lastQty," +
                        " cast(SUM(ta) AS TEXT) AS lta," +
                        " cast(SUM(tp) AS TEXT) AS ltp," +
                        " cast(SUM(sf) AS TEXT) AS lsf," +
                        " cast(SUM(tf) AS TEXT) AS ltf," +
                        " cast(SUM(sa) AS TEXT) AS lsa" +
                        " FROM" +
                        " (" +
                        "SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp" +
                        ",(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa FROM ticketitem WHERE ticketUid=" + ticketUid +
                        " UNION" +
                        " SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta" +
                        ",(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf" +
                        ",(-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa FROM ticketitem JOIN ticket ON" +
                        " ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid +
                        " AND (ticket.refund=1" +
                        " OR ticket.refund=3))" +
                        ")" +
                        " GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0 ORDER BY id ASC";

        // 这两个渠道先按 id 倒序排列，再分组
        if ("fuiou".equals(GlobalConfig.appType) || "landiERP".equals(GlobalConfig.appType)) {
            // The union is sorted by id descending in a nested select before grouping, and there
            // is no outer ORDER BY. The sums and the HAVING test are the same as in the default
            // query.
            sql =
                    "SELECT *," +
                            " cast(SUM(qty) AS TEXT) AS lastQty," +
                            " cast(SUM(ta) AS TEXT) AS lta," +
                            " cast(SUM(tp) AS TEXT) AS ltp," +
                            " cast(SUM(sf) AS TEXT) AS lsf," +
                            " cast(SUM(tf) AS TEXT) AS ltf," +
                            " cast(SUM(sa) AS TEXT) AS lsa" +
                            " FROM" +
                            " (" +
                            "SELECT * FROM(" +
                            "SELECT *,(cast(quantity AS DECIMAL)) AS qty,(cast(totalAmount AS DECIMAL)) AS ta,(cast(totalProfit AS DECIMAL)) AS tp" +
                            ",(cast(serviceFee AS DECIMAL)) AS sf,(cast(taxFee AS DECIMAL)) AS tf,(cast(sellAmount AS DECIMAL)) AS sa FROM ticketitem WHERE ticketUid=" + ticketUid +
                            " UNION" +
                            " SELECT ticketitem.*,(-cast(quantity AS DECIMAL)) AS qty,(-cast(ticketitem.totalAmount AS DECIMAL)) AS ta" +
                            ",(-cast(ticketitem.totalProfit AS DECIMAL)) AS tp, (-cast(ticketitem.serviceFee AS DECIMAL)) AS sf" +
                            ", (-cast(ticketitem.taxFee AS DECIMAL)) AS tf,(-cast(ticketitem.sellAmount AS DECIMAL)) AS sa FROM ticketitem JOIN ticket ON" +
                            " ticketitem.ticketUid=ticket.uid WHERE (ticket.sellTicketUid=" + ticketUid +
                            " AND (ticket.refund=1" +
                            " OR ticket.refund=3))" +
                            ")" +
                            " ORDER BY id desc" +
                            ")" +
                            " GROUP BY productUid,kitchenOrderItemUid,productSns,tags HAVING lastQty>0";
        }

        Cursor cursor = database.rawQuery(sql, null);
        int columnIndex = 0;
        // Computed once per call, before the cursor is walked, and null when batch costing is off.
        HashMap<Long, List<ProductBatchCost>> batchCostMap = getBatchCostMap(ticketUid);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // readTicketItem fills the line from the single row SQLite keeps for each
                    // group's non-aggregated columns, including the ticket and product lookups.
                    // The summed values below then replace that row's own amounts.
                    SdkTicketItem ticketItem = readTicketItem(cursor);
                    // The aggregate aliases are looked up by name because they follow the variable
                    // number of ticketitem columns.
                    BigDecimal lastQty = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("lastQty")));
                    BigDecimal lta = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("lta")));
                    BigDecimal ltp = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("ltp")));
                    BigDecimal ltsf = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("lsf")));
                    BigDecimal ltf = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(cursor.getColumnIndex("ltf")));
                    BigDecimal lsa = null;
                    columnIndex = cursor.getColumnIndex("lsa");
                    // Checks both the alias and NULL, since SUM over a group whose sellAmount
                    // values are all NULL is NULL.
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        lsa = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex));
                    }

                    // Keeps the chosen row's own total before it is replaced by the net total of
                    // the group.
                    ticketItem.setOldTotalAmount(ticketItem.getTotalAmount());
                    ticketItem.setQuantity(lastQty);
                    ticketItem.setTotalAmount(lta);
                    ticketItem.setTotalProfit(ltp);
                    ticketItem.setServiceFee(ltsf);
                    ticketItem.setTaxFee(ltf);
                    ticketItem.setSellAmount(lsa);
                    if (batchCostMap == null) {
                        // 没有需要扣除的批次成本
                    } else {
                        // Only lines that point at an original item are touched. map.get returns
                        // null for an original uid absent from the map, and that null replaces the
                        // line's batch costs.
                        if (ticketItem.getOriginalTicketItemUid() != 0) {
                            ticketItem.setBatchCosts(batchCostMap.get(ticketItem.getOriginalTicketItemUid()));
                        }
                    }
                    columnIndex = cursor.getColumnIndex("diningMode");
                    if (columnIndex > -1) {
                        ticketItem.setCaseProductDiningMode(cursor.getInt(columnIndex));
                    }
                    items.add(ticketItem);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Clears the parent-ticket cache so the next read queries its ticket afresh.
        currentTicket = null;
        return items;
    }

    @NonNull
    public ContentValues getBaseValues(SdkTicketItem ticketItem, BigDecimal currDiscount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", ticketItem.getName());
        // Prices and amounts go through formatDecimal and come back through parseDecimal. The tax
        // and service fees use formatFee and takeAwayNum uses formatQuantity.
        values.put("buyPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getBuyPrice()));
        values.put("sellPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getSellPrice()));
        if (ticketItem.getCustomerPrice() != null) {
            values.put("customerPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getCustomerPrice()));
        }
        values.put("quantity", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getQuantity()));
        values.put("discount", cn.valririo.www.util.DecimalUtil.formatDecimal(currDiscount));
        values.put("customerDiscount", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        values.put("datetime", ticketItem.getSdkTicket().getDatetime());
        values.put("totalAmount", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getTotalAmount()));
        values.put("totalProfit", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getTotalProfit()));
        values.put("ticketUid", ticketItem.getSdkTicket().getUid());
        values.put("productUid", ticketItem.getSdkProduct().getUid());
        // A missing promotion rule is stored as 0, which readTicketItem turns back into a null
        // rule.
        if (ticketItem.getSdkPromotionRule() != null) {
            values.put("promotionRuleUid", ticketItem.getSdkPromotionRule().getUid());
        } else {
            values.put("promotionRuleUid", 0);
        }

        // The item's existing uid is written as is, so inserting the same item twice hits
        // UNIQUE(uid).
        values.put("uid", ticketItem.getUid());
        values.put("productAttribute1", ticketItem.getProductAttribute1());
        values.put("productAttribute2", ticketItem.getProductAttribute2());
        values.put("remarks", ticketItem.getRemarks());

        List<SdkProductAttribute> attributes = ticketItem.getSdkProductAttributes();
        // Null attributes are written as [], so the tags column always holds a JSON array from
        // this path.
        values.put("tags", attributes == null ? "[]" : gson.toJson(attributes));
        // Written even when null; Gson then writes the text null, which parses back to null on
        // read.
        values.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        if (ticketItem.getSdkCustomerPassProductCost() != null) {
            values.put("passProductCost", gson.toJson(ticketItem.getSdkCustomerPassProductCost()));
        }
        // The string lands in an INTEGER column, whose affinity stores it as 1 or 0, so readers
        // get it back with getInt.
        values.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
        values.put("kitchenOrderItemUid", ticketItem.getKitchenOrderItemUid());
        values.put("guiders", JsonUtil.getGson().toJson(ticketItem.getSdkGuiders()));
        values.put("taxFee", cn.valririo.www.util.DecimalUtil.formatFee(ticketItem.getTaxFee()));
        values.put("serviceFee", cn.valririo.www.util.DecimalUtil.formatFee(ticketItem.getServiceFee()));
        values.put("disableMergeAndSplit", ticketItem.getDisableMergeAndSplit());
        values.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));
        values.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        values.put("packageUid", ticketItem.getPackageUid());
        {
            String saleGuiderListStr = gson.toJson(ticketItem.getSdkSaleGuiders());
            AppLog.i("manual commission trace [TableTicketItem#getBaseValues] ticketItemUid=" + ticketItem.getUid() +
                    ", saleGuiderList=" + saleGuiderListStr);
            values.put("saleGuiderList", saleGuiderListStr);
        }
        values.put("productionDate", ticketItem.getProductionDate());
        values.put("shelfLife", ticketItem.getShelfLife());

        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = ticketItem.getMatchSceneMarketingRuleList();
        // An empty or null list leaves the column unset, so the insert gives it NULL.
        if (ListUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }

        SdkNextConsumptionReminder sdkNextConsumptionReminder = ticketItem.getTicketItemNextConsumptionReminder();
        if (sdkNextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(sdkNextConsumptionReminder));
        }

        values.put("productOrderItemId", ticketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct = ticketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        List<String> sns = ticketItem.getProductSns();
        if (ListUtil.isNotEmpty(sns)) {
            values.put("productSns", gson.toJson(sns));
        }

        if (ticketItem.getProductExtPrice() != null) {
            values.put("productExtPrice", gson.toJson(ticketItem.getProductExtPrice()));
        }

        values.put("originalTicketItemUid", ticketItem.getOriginalTicketItemUid());
        values.put("depositQuantity", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getDepositQuantity()));

        // Batch costs are written only when the list is non-empty; getBatchCostItemsByTicket
        // relies on NULL meaning no batch data.
        if (ListUtil.isNotEmpty(ticketItem.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(ticketItem.getBatchCosts()));
        }
        // Always written, so a null list is stored as the text null.
        values.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));
        if (ticketItem.getProductPackageOption() != null) {
            // A copy of the package option is serialised, not the item's own object.
            SdkProductPackageOption packageOption = ticketItem.getProductPackageOption().copy();
            values.put("productPackageOption", gson.toJson(packageOption));
        }
        values.put("isNewly", ticketItem.getIsNewlyProduct());
        values.put("discountedSellPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getDiscountedSellPrice()));
        BigDecimal sellAmountTotal = ticketItem.getSellAmount();
        if (sellAmountTotal != null) {
            values.put("sellAmount", cn.valririo.www.util.DecimalUtil.formatDecimal(sellAmountTotal));
        }

        values.put("cartId", ticketItem.getCartId());
        values.put("diningMode", ticketItem.getCaseProductDiningMode());
        if (ListUtil.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
            values.put("productTraceAbilityCodes", gson.toJson(ticketItem.getProductTraceAbilityCodes()));
        }

        // package, tagWeighLogSns, rfidCardEpcs, standardPackage and auxiliaryUnitQuantity are
        // always written, null values included. Their readers check for NULL and accept null
        // results from Gson.
        values.put("groupUid", ticketItem.getGroupUId());
        values.put("groupBatchUid", ticketItem.getGroupBatchUId());
        values.put("package", gson.toJson(ticketItem.getTicketItemPackage()));
        values.put("isNoCode", ticketItem.getIsNoCode());
        values.put("takeAwayNum", cn.valririo.www.util.DecimalUtil.formatQuantity(ticketItem.getTakeAwayNum()));
        values.put("tagWeighLogSns", gson.toJson(ticketItem.getTagWeighLogSns()));
        values.put("rfidCardEpcs", gson.toJson(ticketItem.getRfidCardEpcs()));
        values.put("giveReason", ticketItem.getGiveReason());
        values.put("cashierUid", ticketItem.getCashierUid());
        // A null or empty discount time is not written, so the column stays at its NULL default.
        if (!StringUtil.isNullOrEmpty(ticketItem.getOperateDiscountDatetime())) {
            values.put("operateDiscountDatetime", ticketItem.getOperateDiscountDatetime());
        }

        values.put("selfServiceOrderExtData", ticketItem.getSelfServiceOrderExtData());

        values.put("standardPackage", gson.toJson(ticketItem.getTicketItemStandardPackage()));

        values.put("auxiliaryUnitQuantity", gson.toJson(ticketItem.getAuxiliaryUnitQuantity()));

        return values;
    }

    /**
     * Maps an SdkTicketAddItem to column values for a new row of the given ticket. Unlike
     * getBaseValues, it takes ticketUid and datetime from the arguments and generates a fresh uid
     * on each call. It rewrites each attribute's uid and selected quantity before serialising
     * them, which changes the caller's attribute objects.
     */
    private ContentValues getValues(SdkTicketAddItem ticketItem, long ticketUid, String datetime, BigDecimal currDiscount) {
        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("name", ticketItem.getName());
        values.put("buyPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getBuyPrice()));
        values.put("sellPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getSellPrice()));
        if (ticketItem.getCustomerPrice() != null) {
            values.put("customerPrice", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getCustomerPrice()));
        }
        values.put("quantity", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getQuantity()));
        values.put("discount", cn.valririo.www.util.DecimalUtil.formatDecimal(currDiscount));
        values.put("customerDiscount", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        values.put("datetime", datetime);
        values.put("totalAmount", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getTotalAmount()));
        values.put("totalProfit", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getTotalProfit()));
        values.put("ticketUid", ticketUid);
        values.put("productUid", ticketItem.getProductUid());
        values.put("promotionRuleUid", ticketItem.getPromotionRuleUid());

        // New uid on every call, so passing the same add item twice creates two rows.
        values.put("uid", DecimalUtil.generateUid());
        values.put("productAttribute1", ticketItem.getProductAttribute1());
        values.put("productAttribute2", ticketItem.getProductAttribute2());
        if (ticketItem.getRemark() != null) {
            values.put("remarks", ticketItem.getRemark().getRemark());
        }

        List<SdkTicketAddItemAttribute> attributeList = ticketItem.getTicketItemAttributes();
        if (ListUtil.isEmpty(attributeList)) {
            values.put("tags", "[]");
        } else {
            // Each attribute's uid is taken from its productAttributeUid. A quantity above one is
            // divided by the line quantity and truncated: 6 over a line quantity of 3 gives 2. A
            // quantity of one or less is truncated directly, so 0.5 gives 0. A missing quantity
            // becomes one with one selected.
            for (SdkTicketAddItemAttribute sdkTicketAddItemAttribute : attributeList) {
                sdkTicketAddItemAttribute.setUid(sdkTicketAddItemAttribute.getProductAttributeUid());
                if (sdkTicketAddItemAttribute.getQuantity() != null) {
                    if (sdkTicketAddItemAttribute.getQuantity().compareTo(BigDecimal.ONE) > 0) {

                        sdkTicketAddItemAttribute.setSelectedQty(DecimalUtil.divide(sdkTicketAddItemAttribute.getQuantity(),
                                ticketItem.getQuantity()).intValue());
                    } else {
                        sdkTicketAddItemAttribute.setSelectedQty(sdkTicketAddItemAttribute.getQuantity().intValue());
                    }
                } else {
                    sdkTicketAddItemAttribute.setQuantity(BigDecimal.ONE);
                    sdkTicketAddItemAttribute.setSelectedQty(1);
                }
            }
            values.put("tags", gson.toJson(ticketItem.getTicketItemAttributes()));
        }

        values.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        // New rows always start without a refund flag.
        values.put("hasRefund", 0);

        values.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));
        values.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        values.put("packageUid", ticketItem.getPackageUid());
        {
            String saleGuiderListStr = gson.toJson(ticketItem.getSdkSaleGuiders());
            AppLog.i("manual commission trace [TableTicketItem#getValues] ticketUid=" + ticketUid +
                    ", productUid=" + ticketItem.getProductUid() + ", saleGuiderList=" + saleGuiderListStr);
            values.put("saleGuiderList", saleGuiderListStr);
        }

        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = ticketItem.getMatchSceneMarketingRuleList();
        if (ListUtil.isNotEmpty(matchSceneMarketingRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }

        SdkNextConsumptionReminder sdkNextConsumptionReminder = ticketItem.getTicketItemNextConsumptionReminder();
        if (sdkNextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(sdkNextConsumptionReminder));
        }
        values.put("productOrderItemId", ticketItem.getProductOrderItemId());

        SdkTicketCycleProduct sdkTicketCycleProduct = ticketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }

        List<String> sns = ticketItem.getProductSns();
        if (ListUtil.isNotEmpty(sns)) {
            values.put("productSns", gson.toJson(sns));
        }

        List<ProductBatchCost> batchCosts = ticketItem.getBatchCosts();
        if (ListUtil.isNotEmpty(batchCosts)) {
            values.put("batchCosts", gson.toJson(batchCosts));
        }
        values.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));
        values.put("isNewly", ticketItem.getIsNewlyProduct());
        BigDecimal sellAmountTotal = ticketItem.getSellAmount();
        if (sellAmountTotal != null) {
            values.put("sellAmount", cn.valririo.www.util.DecimalUtil.formatDecimal(sellAmountTotal));
        }
        values.put("kitchenOrderItemUid", ticketItem.getKitchenOrderItemUid());
        values.put("originalTicketItemUid", ticketItem.getOriginalTicketItemUid());
        if (ListUtil.isNotEmpty(ticketItem.getRfidCardEpcs())) {
            values.put("rfidCardEpcs", gson.toJson(ticketItem.getRfidCardEpcs()));
        }
        // The give reason, cashier uid and discount time come from the remark object. Without a
        // remark these columns keep their defaults, and remarks is also left unset.
        if (ticketItem.getRemark() != null) {
            values.put("giveReason", ticketItem.getRemark().getGiveReason());
            values.put("cashierUid", ticketItem.getRemark().getCashierUid());
            if (ticketItem.getRemark().getOperateDiscountDatetime() != null) {
                values.put("operateDiscountDatetime", ticketItem.getRemark().getOperateDiscountDatetime());
            }
        }
        values.put("selfServiceOrderExtData", ticketItem.getSelfServiceOrderExtData());
        values.put("auxiliaryUnitQuantity", gson.toJson(ticketItem.getAuxiliaryUnitQuantity()));
        // A combo group is converted to the package form. Its combo group uid and batch uid fill
        // the groupUid and groupBatchUid columns that readTicketItem reads alongside package.
        if (ticketItem.getItemComboGroup() != null) {
            TicketItemPackage ticketItemPackage = ticketItem.getItemComboGroup().ticketItemComboGroup2TicketItemPackage();
            values.put("package", gson.toJson(ticketItemPackage));
            values.put("groupUid", ticketItemPackage.getPromotionComboGroupUId());
            values.put("groupBatchUid", ticketItemPackage.getGroupBatchUId());
        }

        return values;
    }

    /**
     * Inserts each add item as a new row of the given ticket with the given datetime, using
     * DEFAULT_DISCOUNT when an item has no discount. A null or empty list inserts nothing. Each
     * insert runs on its own, with no enclosing transaction.
     */
    public synchronized void insertAddItems(List<SdkTicketAddItem> ticketItems, long ticketUid, String datetime) {
        if (ListUtil.isNotEmpty(ticketItems)) {
            for (SdkTicketAddItem ticketItem : ticketItems) {
                BigDecimal discount = ticketItem.getDiscount();
                if (discount == null) {
                    discount = cn.valririo.www.util.DecimalUtil.DEFAULT_DISCOUNT;
                }
                ContentValues values = getValues(ticketItem, ticketUid, datetime, discount);
                database.insert(tableName, null, values);
            }
        }
    }


    /**
     * Inserts full items under their own uids and returns false if any row failed. An insert that
     * returns -1 or throws SQLException, as a UNIQUE(uid) conflict does, is logged with the uid.
     * The loop then carries on, so rows inserted before and after a failure stay in the table. A
     * null or empty list returns true.
     */
    public synchronized boolean insertItems(List<SdkTicketItem> ticketItems) {
        boolean insertOk = true;
        if (ListUtil.isNotEmpty(ticketItems)) {
            for (SdkTicketItem ticketItem : ticketItems) {
                BigDecimal discount = ticketItem.getDiscount();
                if (discount == null) {
                    discount = cn.valririo.www.util.DecimalUtil.DEFAULT_DISCOUNT;
                }
                ContentValues values = getBaseValues(ticketItem, discount);
                long result;
                try {
                    // CONFLICT_NONE applies no conflict resolution, so a duplicate uid surfaces as
                    // an exception, which is caught just below.
                    result = database.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_NONE);
                } catch (SQLException e) {
                    AppLogger.getInstance().error("TicketItem 插入异常：", e);
                    result = -1;
                }
                if (result == -1) {
                    AppLogger.getInstance().error("TicketItem 插入异常：", result, "--uid:", ticketItem.getUid());
                    insertOk = false;
                }
            }
        }
        return insertOk;
    }

    /**
     * Reads rows matching a caller-supplied WHERE clause into SdkTicketAddItem objects, the
     * reverse of getValues. It uses the same positional reads for positions 0 to 33 and name
     * lookups after that. No parent ticket or product is loaded, and currentTicket is left alone;
     * each item carries only productUid and promotionRuleUid. The result is a LinkedList, empty
     * when nothing matches.
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] selectionArgs) {
        List<SdkTicketAddItem> SdkTicketAddItems = new LinkedList<>();

        // selection and selectionArgs go straight to query with every column; a null selection
        // returns every row of the table.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        AppLog.i("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    long ticketItemUid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    BigDecimal buyPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(3));
                    BigDecimal sellPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(4));
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(5)) {
                        customerPrice = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(5));
                    }
                    BigDecimal quantity = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(6));
                    BigDecimal discount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(7));
                    BigDecimal customerDiscount = null;
                    // As in readTicketItem, an empty customerDiscount string means no customer
                    // discount.
                    if (!cursor.getString(8).equals("")) {
                        customerDiscount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(8));
                    }
                    int isCustomerDiscount = cursor.getInt(9);
                    String ticketItemDatetime = cursor.getString(10);
                    BigDecimal totalAmount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(11));
                    BigDecimal totalProfit = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(12));

                    long ticketUid = cursor.getLong(13);
                    long productUid = cursor.getLong(14);
                    long promotionRuleUid = cursor.getLong(16);
                    ticketItemUid = cursor.getLong(17);
                    String attribute1 = cursor.getString(18);
                    String attribute2 = cursor.getString(19);
                    String remarks = cursor.getString(20);
                    String tags = cursor.getString(21);
                    String discountTypes = cursor.getString(22);
                    String passProductCostStr = cursor.getString(23);
                    String guiders = cursor.getString(26);
                    BigDecimal servicefee = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(27));
                    String discountDetails = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    servicefee = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(31));
                    String packageUid = cursor.getString(32);
                    String saleGuiderListStr = cursor.getString(33);

                    String matchSceneMarketingRuleListStr = null;
                    int columnIndex = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    if (columnIndex > -1) {
                        matchSceneMarketingRuleListStr = cursor.getString(columnIndex);
                    }
                    // The single next-consumption reminder is parsed only when its text is
                    // non-empty; otherwise it stays null.
                    SdkNextConsumptionReminder sdkNextConsumptionReminder = null;
                    columnIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    if (columnIndex > -1) {
                        String sdkNextConsumptionReminderStr = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(sdkNextConsumptionReminderStr)) {
                            Type type = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            sdkNextConsumptionReminder = gson.fromJson(sdkNextConsumptionReminderStr, type);
                        }
                    }

                    long productOrderItemId = 0L;
                    columnIndex = cursor.getColumnIndex("productOrderItemId");
                    if (columnIndex > -1) {
                        productOrderItemId = cursor.getLong(columnIndex);
                    }

                    SdkTicketCycleProduct sdkTicketCycleProduct = null;
                    columnIndex = cursor.getColumnIndex("cycleProduct");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        String cycleProductStr = cursor.getString(columnIndex);
                        sdkTicketCycleProduct = gson.fromJson(cycleProductStr, SdkTicketCycleProduct.class);
                    }

                    String productSnsStr = null;
                    columnIndex = cursor.getColumnIndex("productSns");
                    if (columnIndex > -1) {
                        productSnsStr = cursor.getString(columnIndex);
                    }
                    String batchCostsStr = null;
                    columnIndex = cursor.getColumnIndex("batchCosts");
                    if (columnIndex > -1) {
                        batchCostsStr = cursor.getString(columnIndex);
                    }

                    String productTraceAbilityCodesStr = null;
                    columnIndex = cursor.getColumnIndex("productTraceAbilityCodes");
                    if (columnIndex > -1) {
                        productTraceAbilityCodesStr = cursor.getString(columnIndex);
                    }

                    String giveReason = null;
                    columnIndex = cursor.getColumnIndex("giveReason");
                    if (columnIndex > -1) {
                        giveReason = cursor.getString(columnIndex);
                    }

                    // A boxed Long, so a NULL cashierUid stays null instead of reading as a
                    // number.
                    Long cashierUid = null;
                    columnIndex = cursor.getColumnIndex("cashierUid");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        cashierUid = cursor.getLong(columnIndex);
                    }

                    String operateDiscountDatetime = null;
                    columnIndex = cursor.getColumnIndex("operateDiscountDatetime");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        operateDiscountDatetime = cursor.getString(columnIndex);
                    }

                    // A NULL or empty tags column leaves the list null, which getValues writes
                    // back as []. Rebuilt attributes carry only group, name, value and the product
                    // attribute uid.
                    List<SdkTicketAddItemAttribute> attributeList = null;
                    if (tags != null && !tags.equals("")) {
                        Type type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();

                        List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, type);

                        attributeList = new ArrayList<>();

                        SdkTicketAddItemAttribute sdkTicketAddItemAttribute;
                        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                            sdkTicketAddItemAttribute = new SdkTicketAddItemAttribute();
                            sdkTicketAddItemAttribute.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                            sdkTicketAddItemAttribute.setAttributeName(sdkProductAttribute.getAttributeName());
                            sdkTicketAddItemAttribute.setAttributeValue(sdkProductAttribute.getAttributeValue());
                            sdkTicketAddItemAttribute.setProductAttributeUid(sdkProductAttribute.getUid());
                            attributeList.add(sdkTicketAddItemAttribute);
                        }
                    }

                    List<String> discounttypes = null;
                    if (discountTypes != null && !discountTypes.equals("")) {
                        Type type2 = new TypeToken<List<String>>() {
                        }.getType();
                        discounttypes = gson.fromJson(discountTypes, type2);
                    }

                    SdkCustomerPassProductCost passProductCost = null;
                    // Both empty text and a parsed cost whose use time is 0 leave the pass-product
                    // cost null.
                    if (passProductCostStr != null && !passProductCostStr.equals("")) {
                        passProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);

                        if (passProductCost != null && passProductCost.getUseTime() == 0) {
                            passProductCost = null;
                        }
                    }

                    Type type = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> guiderlist = JsonUtil.getGson().fromJson(guiders, type);

                    // 去掉 uid 为 0 的导购
                    if (ListUtil.isNotEmpty(guiderlist)) {
                        // The index steps back after each removal, so the element shifted into
                        // slot i is checked too: uids [0, 5, 0, 0, 7] end as [5, 7].
                        for (int i = 0; i < guiderlist.size(); i++) {
                            if (guiderlist.get(i).getUid() == 0) {
                                guiderlist.remove(i);
                                i--;
                            }
                        }
                    }

                    // The remaining guider uids are copied into an array, which stays null when no
                    // guider is left.
                    Long[] guiderUids = null;
                    if (ListUtil.isNotEmpty(guiderlist)) {
                        guiderUids = new Long[guiderlist.size()];
                        for (int i = 0; i < guiderlist.size(); i++) {
                            guiderUids[i] = guiderlist.get(i).getUid();
                        }
                    }

                    SdkTicketAddItem sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(buyPrice);
                    sdkTicketAddItem.setCustomerDiscount(customerDiscount);
                    sdkTicketAddItem.setCustomerPrice(customerPrice);
                    sdkTicketAddItem.setDiscount(discount);
                    sdkTicketAddItem.setIsCustomerDiscount(isCustomerDiscount);
                    sdkTicketAddItem.setName(name);
                    sdkTicketAddItem.setProductAttribute1(attribute1);
                    sdkTicketAddItem.setProductAttribute2(attribute2);
                    sdkTicketAddItem.setProductUid(productUid);
                    sdkTicketAddItem.setPromotionRuleUid(promotionRuleUid);
                    sdkTicketAddItem.setQuantity(quantity);
                    sdkTicketAddItem.setSdkcustomerPassProductCost(passProductCost);
                    sdkTicketAddItem.setSellPrice(sellPrice);
                    sdkTicketAddItem.setTicketItemAttributes(attributeList);
                    sdkTicketAddItem.setTotalAmount(totalAmount);
                    sdkTicketAddItem.setTotalProfit(totalProfit);
                    sdkTicketAddItem.setGuiderUidList(guiderUids);
                    sdkTicketAddItem.setPackageUid(packageUid);
                    // Sale guiders come from their own column when it has text. Otherwise they are
                    // converted from the filtered guider list, and with neither the field is left
                    // unset.
                    if (StringUtil.isNotNullOrEmpty(saleGuiderListStr)) {
                        type = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        List<SdkSaleGuider> sdkSaleGuiders = gson.fromJson(saleGuiderListStr, type);
                        sdkTicketAddItem.setSdkSaleGuiders(sdkSaleGuiders);
                    } else if (ListUtil.isNotEmpty(guiderlist)) {
                        List<SdkSaleGuider> sdkSaleGuiders = SaleGuiderConverter.toSaleGuiders(guiderlist);
                        sdkTicketAddItem.setSdkSaleGuiders(sdkSaleGuiders);
                    }
                    if (!TextUtils.isEmpty(discountDetails)) {
                        Type discountDetailType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();
                        List<SdkDiscountDetail> discountDetailList = gson.fromJson(discountDetails, discountDetailType);
                        sdkTicketAddItem.setDiscountDetails(discountDetailList);
                    }
                    sdkTicketAddItem.setPromotionPassProductUid(promotionPassProductUid);
                    if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
                        type = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, type);
                        sdkTicketAddItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                    }

                    // A remark object is always attached, even when every field is empty, and its
                    // cashierUid may be null.
                    TicketItemRemark remark = new TicketItemRemark();
                    if (!TextUtils.isEmpty(remarks)) {
                        remark.setRemark(remarks);
                    }
                    if (!TextUtils.isEmpty(giveReason)) {
                        remark.setGiveReason(giveReason);
                    }
                    remark.setCashierUid(cashierUid);
                    if (operateDiscountDatetime != null) {
                        remark.setOperateDiscountDatetime(operateDiscountDatetime);
                    }
                    sdkTicketAddItem.setRemark(remark);
                    sdkTicketAddItem.setTicketItemNextConsumptionReminder(sdkNextConsumptionReminder);
                    sdkTicketAddItem.setProductOrderItemId(productOrderItemId);
                    sdkTicketAddItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);

                    if (StringUtil.isNotNullOrEmpty(productSnsStr)) {
                        type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> sns = gson.fromJson(productSnsStr, type);
                        sdkTicketAddItem.setProductSns(sns);
                    }

                    if (batchCostsStr != null) {
                        type = new TypeToken<ArrayList<ProductBatchCost>>() {
                        }.getType();
                        List<ProductBatchCost> batchCosts = gson.fromJson(batchCostsStr, type);
                        sdkTicketAddItem.setBatchCosts(batchCosts);
                    }
                    columnIndex = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (columnIndex > -1) {
                        String str = cursor.getString(columnIndex);
                        Type t = new TypeToken<List<SdkNextConsumptionReminder>>() {
                        }.getType();
                        List<SdkNextConsumptionReminder> reminders = gson.fromJson(str, t);
                        sdkTicketAddItem.setTicketItemNextConsumptionReminders(reminders);
                    }

                    // Zero when the column is absent, matching readTicketItem.
                    int isNewly = 0;
                    columnIndex = cursor.getColumnIndex("isNewly");
                    if (columnIndex > -1) {
                        isNewly = cursor.getInt(columnIndex);
                    }
                    sdkTicketAddItem.setIsNewlyProduct(isNewly);

                    columnIndex = cursor.getColumnIndex("sellAmount");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        sdkTicketAddItem.setSellAmount(cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(columnIndex)));
                    }
                    columnIndex = cursor.getColumnIndex("diningMode");
                    if (columnIndex > -1) {
                        sdkTicketAddItem.setDiningMode(cursor.getInt(columnIndex));
                    }
                    if (productTraceAbilityCodesStr != null) {
                        type = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        List<String> productTraceAbilityCodes = gson.fromJson(productTraceAbilityCodesStr, type);
                        sdkTicketAddItem.setProductTraceAbilityCodes(productTraceAbilityCodes);
                    }
                    columnIndex = cursor.getColumnIndex("tagWeighLogSns");
                    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                        String snsStr = cursor.getString(columnIndex);
                        type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> tagWeighLogSns = JsonUtil.getGson().fromJson(snsStr, type);
                        sdkTicketAddItem.setTagWeighLogSns(tagWeighLogSns);
                    }
                    columnIndex = cursor.getColumnIndex("rfidCardEpcs");
                    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                        String rfidCardEpcsStr = cursor.getString(columnIndex);
                        type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> rfidCardEpcs = JsonUtil.getGson().fromJson(rfidCardEpcsStr, type);
                        sdkTicketAddItem.setRfidCardEpcs(rfidCardEpcs);
                    }
                    columnIndex = cursor.getColumnIndex("selfServiceOrderExtData");
                    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                        String selfServiceOrderExtData = cursor.getString(columnIndex);
                        sdkTicketAddItem.setSelfServiceOrderExtData(selfServiceOrderExtData);
                    }
                    columnIndex = cursor.getColumnIndex("auxiliaryUnitQuantity");
                    if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                        String auxiliaryUnitQuantityStr = cursor.getString(columnIndex);
                        AuxiliaryUnitQuantity auxiliaryUnitQuantity = JsonUtil.getGson().fromJson(auxiliaryUnitQuantityStr, AuxiliaryUnitQuantity.class);
                        sdkTicketAddItem.setAuxiliaryUnitQuantity(auxiliaryUnitQuantity);
                    }
                    // A stored package is turned back into a combo group, the reverse of the
                    // conversion in getValues; the JSON text null yields no combo group.
                    columnIndex = cursor.getColumnIndex("package");
                    if (columnIndex > -1 && !cursor.isNull(columnIndex)) {
                        String packageStr = cursor.getString(columnIndex);
                        TicketItemPackage ticketItemPackage = gson.fromJson(packageStr, TicketItemPackage.class);
                        if (ticketItemPackage != null) {
                            sdkTicketAddItem.setItemComboGroup(ticketItemPackage.ticketItemPackage2TicketItemComboGroup());
                        }
                    }

                    SdkTicketAddItems.add(sdkTicketAddItem);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        AppLog.i("searchAddDatas getSdkTicketAddItems.size = " + SdkTicketAddItems.size());
        return SdkTicketAddItems;
    }


    /**
     * Reads full items for any WHERE clause through readTicketItem, so each row also triggers
     * ticket, product, promotion rule and attribute lookups. Rows of one ticket share a single
     * ticket query through currentTicket. Amounts are each row's own values, with no refund
     * netting as in getTicketItems. Clears currentTicket before returning.
     */
    public synchronized List<SdkTicketItem> searchItems(String selection, String[] selectionArgs) {
        List<SdkTicketItem> ticketItems = new LinkedList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ProductDao productDao = ProductDao.getInstance();

                while (!cursor.isAfterLast()) {
                    SdkTicketItem ticketItem = readTicketItem(cursor);
                    ticketItems.add(ticketItem);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        currentTicket = null;
        return ticketItems;
    }

    /**
     * Returns a line's unit price, totalAmount over quantity to two places with half-even
     * rounding, for the given product on the ticket with the given sn. Example: 25.00 over 3 gives
     * 8.33. The query has LIMIT 1 and no ORDER BY, so when the product appears on several lines
     * SQLite picks the row. Returns null when nothing matches.
     */
    public BigDecimal getPriceRatio(String ticketSn, long productUid) {
        BigDecimal priceRatio = null;
        // A join expression is passed where the table name goes. The condition on t.sn keeps only
        // lines whose ticket joined, so the left join acts like an inner join here.
        Cursor cursor = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new
                        String[]{"ti.quantity, ti.totalAmount"},
                "t.sn=? and ti.productUid=?", new String[]{ticketSn + "", productUid + ""}, null, null, null,
                "1");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                BigDecimal quantity = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(0));
                BigDecimal totalAmount = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(1));

                priceRatio = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }

            cursor.close();
        }

        return priceRatio;
    }

    /**
     * Writes only the hasRefund flag, as 1 or 0, to the row with the item's uid. The existence
     * check runs a full searchItems read with its DAO lookups, and nothing is written when no row
     * has that uid.
     */
    public void updateRefundFlag(SdkTicketItem ticketItem) {
        List<SdkTicketItem> ticketItemList = searchItems("uid=?", new String[]{ticketItem.getUid() + ""});
        if (ticketItemList.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
        database.update(tableName, values, "uid=?", new String[]{ticketItem.getUid() + ""});
    }

    /**
     * 通过原小票和商品 分配 可以退定金的数量
     */
    public void allocateDeposit(String ticketSn, long productUid, BigDecimal depositQuantity) {
        // Consumes the requested quantity from the depositQuantity of matching lines, in cursor
        // order, with no ORDER BY. Lines with zero or less are skipped unchanged, as is every line
        // once the request is used up. Example: lines holding 3 and 5 with a request of 4: the
        // first goes to 0 and the request drops to 1; the second goes to 4 and the request drops
        // to 0.
        Cursor cursor = database.query("ticketitem ti left join ticket t on ti.ticketUid=t.uid", new
                        String[]{"ti.uid, ti.depositQuantity"},
                "t.sn=? and ti.productUid=?", new String[]{ticketSn + "", productUid + ""}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    BigDecimal originalDepositQuantity = cn.valririo.www.util.DecimalUtil.parseDecimal(cursor.getString(1));

                    // The cursor is advanced before continue, so skipped rows do not stall the
                    // loop.
                    if (originalDepositQuantity.compareTo(BigDecimal.ZERO) <= 0 || depositQuantity.compareTo(BigDecimal.ZERO) <= 0) {
                        cursor.moveToNext();
                        continue;
                    }

                    // Starts at zero, so a line whose whole deposit is consumed is written back as
                    // 0.
                    BigDecimal depositDb = BigDecimal.ZERO;
                    // Equal amounts take the else branch, which sets the line to 0 and the
                    // remaining request to 0.
                    if (originalDepositQuantity.compareTo(depositQuantity) > 0) {
                        depositDb = originalDepositQuantity.subtract(depositQuantity);
                        depositQuantity = BigDecimal.ZERO;
                    } else {
                        depositQuantity = depositQuantity.subtract(originalDepositQuantity);
                    }

                    ContentValues values = new ContentValues();
                    values.put("depositQuantity", cn.valririo.www.util.DecimalUtil.formatDecimal(depositDb));
                    // Each line is updated by uid while the cursor over the join is still open,
                    // one statement per line, with no transaction.
                    database.update("ticketitem", values, "uid=?", new String[]{uid + ""});

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    /**
     * Writes each item's depositQuantity to its row by uid inside one transaction. If any update
     * throws, endTransaction runs without setTransactionSuccessful and every update in the batch
     * rolls back. A uid with no row updates zero rows, which is only logged.
     */
    public void updateDepositQuantities(List<SdkTicketItem> ticketItems) {
        try {
            database.beginTransaction();
            for (SdkTicketItem ticketItem : ticketItems) {
                ContentValues depositValues = new ContentValues();
                depositValues.put("depositQuantity", cn.valririo.www.util.DecimalUtil.formatDecimal(ticketItem.getDepositQuantity()));
                int row = database.update("ticketitem", depositValues, "uid=?", new String[]{ticketItem.getUid() + ""});
                AppLog.logWithTag("depositUpdate", "row ===", row);
            }
            database.setTransactionSuccessful();
        } finally {
            // In finally, so the transaction is closed on both the success path and the exception
            // path.
            database.endTransaction();
        }
    }
}

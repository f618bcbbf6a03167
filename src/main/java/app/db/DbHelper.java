/*
 * Keeps one process-wide WCDB SQLiteDatabase handle, which init opens once and then uses to run
 * each DAO's createTable so later queries find their tables. The static helpers that query (row
 * counts, column checks and additions, table drops, clearing) all go through that handle, so
 * calling them before init dereferences a null field. The cloud sync walks SYNC_TABLES one name at
 * a time: beginSync requests index 0, and each successful response writes its rows in one
 * transaction, refreshes the matching AppState/GlobalConfig caches, appends the name to
 * syncTables, posts progress and requests the next index. A failed response posts -1 and ends the
 * chain. prepareSync empties syncTables before a run, endSync stamps the sync time, and
 * countPending caches a count of unsent tickets for getPendingCount.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.leapad.valririo.sync.entity.SyncCashierdailysummaryconfig;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import cn.leapad.valririo.sync.entity.SyncShoppingCardRule;
import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncUserConfig;
import cn.leapad.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkUser;

/**
 * Opens the app's database file when the app starts and creates every table through the DAOs'
 * createTable(); static helpers for the DAOs and their callers.
 */
public class DbHelper {

    /**
     * Both lines of init resolve this name through Context.getDatabasePath, so the file lives in
     * the app's private databases directory.
     */
    public static final String DATABASE_NAME = "pos.db";

    /**
     * Null until init succeeds; every query helper and the sync callbacks dereference it without a
     * null check.
     */
    private static SQLiteDatabase database;

    /** The store's tables the data sync pulls from the cloud, in order ("user": the store account itself). */
    private static final String[] SYNC_TABLES = {"user", "category", "product", "productUnit", "payMethod", "userOption", "chargeRule", "shoppingCardRule", "prepaidCardRule",
            "printTemplate", "cashierDailySummaryConfig", "promotionComboGroup", "promotionCombo", "guider", "promotionCoupon", "userConfig", "restaurantArea", "appointment",
            "tipSetting", "thirdPartyDrivePayConfig", "userPrinter", "cate",
            "productAttributePackage", "productAttribute", "productAttributeMapping",
            "caseProductItemForRetail",
            "labelPrintingTemplate", "categoryDefaultSetting", "productCommonAttribute"};

    /** The tables the running data sync has written; its reader clears it when the sync ends. */
    public static final List<String> syncTables = new ArrayList<>();

    /**
     * Set to false by prepareSync and otherwise changed only through setSyncFailed; being private,
     * nothing outside this class writes it directly.
     */
    private static boolean syncFailed;

    /** Opens (or creates) the database file of the app and creates the tables that are missing. */
    public static synchronized void init(Context context) {
        // An open handle makes repeated calls a no-op, so neither the file nor createTables runs
        // twice, and synchronized stops two threads from both seeing null and opening the file
        // twice. A handle that exists but was closed is replaced by a fresh open.
        if (database != null && database.isOpen()) {
            return;
        }
        // On a fresh install the databases directory may not exist yet, and SQLite cannot create a
        // file in a missing directory; mkdirs returns false when the directory is already there,
        // and that result is ignored.
        context.getDatabasePath(DATABASE_NAME).getParentFile().mkdirs();
        // The field is assigned before createTables runs, so anything it calls that reads
        // getDatabase already sees the open handle.
        database = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME).getPath());
        createTables();
    }

    /**
     * Returns null before init, and can return a handle that has since been closed.
     */
    public static SQLiteDatabase getDatabase() {
        return database;
    }

    /** Every table of the app, created before first use. */
    static void createTables() {
        // Runs in this fixed order in one pass without a transaction; if one createTable throws,
        // the ones after it never run, and because the handle is already open a later init returns
        // early without retrying them.
        ProducerDao.getInstance().createTable();
        PaymethodPointRuleDao.getInstance().createTable();
        CustomerPointExchangeRuleItemDao.getInstance().createTable();
        CustomerCategoryDao.getInstance().createTable();
        CustomerManagementDao.getInstance().createTable();
        CustomerPointExchangeAmountDao.getInstance().createTable();
        DiscardReasonDao.getInstance().createTable();
        ConfigDbHelper.getInstance().createTable();
        EmployeeDao.getInstance().createTable();
        InvoiceUserSettingDao.getInstance().createTable();
        ProductReminderDao.getInstance().createTable();
        ProductUnitDao.getInstance().createTable();
        StockTakingPlanProductBatchStockItemDao.getInstance().createTable();
        StoreInfoDao.getInstance().createTable();
        UserOptionDao.getInstance().createTable();
        SelfServiceOrderItemDao.getInstance().createTable();
        ClientOperateDetailLogDao.getInstance().createTable();
        ComboProductItemDao.getInstance().createTable();
        CashIncomeExpenseDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        CaseItemDao.getInstance().createTable();
        AppointmentDao.getInstance().createTable();
        // Each singleton is reached the way its own class exposes it (getInstance(), instance,
        // INSTANCE or Companion.getInstance()), so a new line must match the class it calls.
        OrderAdditionalInfoDao.instance.createTable();
        db.RefundRepository.getInstance().createTable();
        ProductImageDao.getInstance().createTable();
        AiQuickCashCategoryDao.getInstance().createTable();
        NotifyFlagDao.getInstance().createTable();
        NotifyRecordDao.getInstance().createTable();
        PrepaidCardRuleDao.getInstance().createTable();
        PrinterDao.getInstance().createTable();
        PrinterJobDao.getInstance().createTable();
        ProductBrandDao.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        TablePromotionCoupon.getInstance().createTable();
        UsedCouponDao.getInstance().createTable();
        UserPrinterConfigDao.getInstance().createTable();
        OrderPayInfoDao.getInstance().createTable();
        CustomerTable.getInstance().createTable();
        ProductDao.getInstance().createTable();
        SaleProductHistoryDao.getInstance().createTable();
        SelfServiceOrderDao.getInstance().createTable();
        SelfServiceOrderItemAttributeDao.getInstance().createTable();
        SelfServiceOrderPayInfoDao.INSTANCE.createTable();
        GuiderDao.getInstance().createTable();
        SupplierDao.getInstance().createTable();
        RestaurantAreaDao.getInstance().createTable();
        RestaurantTableDao.getInstance().createTable();
        ShoppingCardRuleDao.getInstance().createTable();
        PassProductDao.getInstance().createTable();
        GiftPackageItemDao.getInstance().createTable();
        AppointmentTableStatusDao.Companion.getInstance().createTable();
        AiCalculateRodsDao.getInstance().createTable();
        AiImageDao.getInstance().createTable();
        GlobalCache.getInstance().createTable();
        ProductCustomerPriceDao.getInstance().createTable();
        PromotionProductSelectionRuleItemDao.getInstance().createTable();
        PaymentDao.getInstance().createTable();
        ShoppingCardCostDao.getInstance().createTable();
        PrepaidCardCostDao.getInstance().createTable();
        SubsidyAmountDao.getInstance().createTable();
        TicketExtDao.getInstance().createTable();
        TicketDao.getInstance().createTable();
        TicketItemTable.getInstance().createTable();
        CaseProductItemForRetailDao.getInstance().createTable();
        repository.ProductSnManager.getInstance().createTable();
        CreateCouponDao.getInstance().createTable();
        ProductBatchDao.getInstance().createTable();
        HangOrderItemDao.getInstance().createTable();
        AiOperateLogDao.getInstance().createTable();
        CouponPaySwitchTable.INSTANCE.createTable();
        AutoSellOffDao.INSTANCE.createTable();
        CustomerPrivilegeCardRuleItemTable.INSTANCE.createTable();
        CustomerPrivilegeCardRuleTable.INSTANCE.createTable();
        PassProductItemDao.INSTANCE.createTable();
        CategoryDao.getInstance().createTable();
        ClothingAttributeDao.getInstance().createTable();
        ProductProduceCipherDao.instance.createTable();
        ProductProduceCipherGroupDao.instance.createTable();
        ProductAttributePackageDao.instance.createTable();
        dao.PetTypeDao.getInstance().createTable();
        PrintDayNoDao.instance.createTable();
        ProductTagDao.getInstance().createTable();
        ProductTagExtDao.getInstance().createTable();
        ThirdPartyPaymentDao.getInstance().createTable();
        NutrientDataSource.getInstance().createTable();
        CustomerAttributeDao.getInstance().createTable();
        GratuityRuleDao.instance.createTable();
        TipSettingDao.instance.createTable();
        ProductSellAdjustDao.INSTANCE.createTable();
        ProductStockOccupationDetailDao.INSTANCE.createTable();
        PromotionComboCategoryTable.INSTANCE.createTable();
        RfidProductBindingTable.INSTANCE.createTable();
        app.stocktaking.StockTakingTemplateTable.INSTANCE.createTable();
        TakeoutOrderDao.getInstance().createTables();
        TakeoutOrderExtDao.INSTANCE.createTable();
        CateDao.getInstance().createTable();
        TakeoutOrderItemDao.INSTANCE.createTable();
        TakeawaySubItemDao.INSTANCE.createTable();
        ProductorderAllocationTaskItemDao.INSTANCE.createTable();
        ProductOrderPackageDao.INSTANCE.createTable();
        DowngradeRecordStore.INSTANCE.createTable();
        SocketOrderDao.getInstance().createTable();
        SdkSocketOrderItemDao.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        app.order.PendingOrderDao.getInstance().createTable();
        app.order.PendingOrderItemDao.getInstance().createTable();
        app.order.PendingOrderPaymentDao.getInstance().createTable();
        app.order.TableStatusDao.getInstance().createTable();
        app.order.PendingOrderRefundItemTable.INSTANCE.createTable();
        app.order.PendingOrderCouponCostTable.INSTANCE.createTable();
        CashierDao.getInstance().createTable();
        HandoverTable.getInstance().createTable();
        FlowSyncDao.getInstance().createTable();
        AcceptanceNoticeDao.getInstance().createTable();
        ProductPriceScheduleDao.getInstance().createTable();
        MessageStatusDao.getInstance().createTable();
        ServiceExpireDao.getInstance().createTable();
        CustomerPassDao.getInstance().createTable();
        UnsentDataTable.getInstance().createTable();
        SdkProductRequestDao.getInstance().createTable();
        FlowRequestItemDao.getInstance().createTable();
        AiFreshLogDao.getInstance().createTable();
        AiUploadImageDao.getInstance().createTable();
        ProductCommonAttributeDao.getInstance().createTable();
        PrintHistoryDao.getInstance().createTable();
        RestaurantKdsProcessDao.INSTANCE.createTable();
        RestaurantKdsProcessProductDao.INSTANCE.createTable();
        KitchenProductItemExtDao.INSTANCE.createTable();
        KitchenProductSplitExtDao.INSTANCE.createTable();
        SyncUserConfigDao.getInstance().createTable();
        UserTicketTagDao.getInstance().createTable();
        table.PaymethodMergeSettingTable.getInstance().createTable();
        AlipayNfcMemberDao.instance.createTable();
        TravelRuleDao.instance.createTable();
        UserProductAttributeConfigDao.instance.createTable();
        ClientPrintTemplateDao.instance.createTable();
        CustomerDepositRuleDao.getInstance().createTable();
        UserOptionExtDao.getInstance().createTable();
        LabelTemplateDao.getInstance().createTable();
        ScaleDeviceDao.getInstance().createTable();
        PackageLabelModeDao.getInstance().createTable();
        BarcodeFormatDao.instance.createTable();
        AuthDao.instance.createTable();
        OrderConfigDao.getInstance().createTable();
        PrintSettingDao.getInstance().createTable();
        KitchenProductItemDao.getInstance().createTable();
        KitchenOrderDao.getInstance().createTable();
        NeedAllocationOrderItemDao.getInstance().createTable();
        OperateDtoDao.getInstance().createTable();
        ProductSpuImageDao.getInstance().createTable();
        BleDeviceDao.instance.createTable();
        ClientPrinterDao.instance.createTable();
        CloudPrinterDao.getInstance().createTable();
        ComboGroupRepository.getInstance().createTable();
        PromotionComboDao.getInstance().createTable();
        HangReceiptDao.getInstance().createTable();
        ChargeRuleGiftItemDao.getInstance().createTable();
        ChargeRuleSqlBuilder.getInstance().createTable();
        UnionPayResultStore.instance.createTable();
        AiFreshMappingDao.getInstance().createTable();
        FreshMappingManager.getInstance().createTable();
        CustomerFaceOfflineDao.INSTANCE.createTable();
        ProductOptionDao.getInstance().createTable();
        ProductPriceDao.getInstance().createTable();
        db.CurrentPriceDao.getInstance().createTable();
        db.CategoryDefaultSettingDao.INSTANCE.createTable();
    }

    /**
     * The name goes through count as a bound parameter and is compared with =, which in SQLite is
     * a case-sensitive binary match, so "Ticket" does not find a table stored as "ticket" even
     * though SQL statements treat the two names alike.
     */
    public static boolean tableExists(String table) {
        return count("sqlite_master", "type='table' AND name=?", new String[]{table}) > 0;
    }

    /** Deletes the rows of every table of the app (the tables stay). */
    public static void clearAll() {
        // Leaves out SQLite's internal sqlite_ tables (such as sqlite_sequence, which holds
        // AUTOINCREMENT counters) and android_metadata, which the platform's database layer keeps
        // for its locale.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        // All names are read and the cursor is closed before any delete, so no cursor over
        // sqlite_master stays open while rows are being removed.
        java.util.List<String> tables = new java.util.ArrayList<>();
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        // Deletes run one table at a time with no surrounding transaction, so an exception partway
        // leaves the earlier tables empty and the later ones full. AUTOINCREMENT counters are not
        // reset, because sqlite_sequence was excluded above.
        for (String table : tables) {
            database.delete(table, null, null);
        }
    }

    public static void dropTable(String table) {
        // The name is pasted into the SQL, so it must be a plain table identifier; IF EXISTS turns
        // a missing table into a no-op instead of an error.
        database.execSQL("DROP TABLE IF EXISTS " + table);
    }

    public static boolean hasColumn(String table, String column) {
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                // Compares ignoring case, matching SQLite's own column-name rules, so hasColumn(t,
                // "Uid") finds a column declared as uid.
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /** ALTER TABLE ... ADD COLUMN when the column is not there yet (a table made by an older version). */
    public static void addColumn(String table, String column, String type, String defaultValue) {
        // The check and the ALTER are two separate statements. defaultValue is pasted as raw SQL,
        // so text defaults need their own quotes. addColumn("t", "flag", "INTEGER", "0") runs
        // ALTER TABLE t ADD COLUMN flag INTEGER DEFAULT 0, and a null defaultValue becomes DEFAULT
        // null through string concatenation, which SQLite reads as NULL.
        if (!hasColumn(table, column)) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
        }
    }

    public static void addColumnIfNotExists(String table, String column, String type, String defaultValue) {
        // Same behavior under a second name; it only forwards to addColumn.
        addColumn(table, column, type, defaultValue);
    }

    /** Number of rows of table matching where (null = all rows). */
    public static long countRows(String table, String where, String[] args) {
        // A null where drops the WHERE clause entirely. args are bound in order to the ?
        // placeholders in where and may be null when there are none. The table name is
        // concatenated, like in the other helpers.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + table
                + (where == null ? "" : " WHERE " + where), args);
        try {
            // SELECT COUNT(*) always returns exactly one row, even for an empty table (the value
            // is 0), so the fallback only covers a cursor that returns no rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public static int count(String table, String where, String[] args) {
        // Narrows the long count to int, so a count above Integer.MAX_VALUE would wrap around to a
        // negative or wrong value.
        return (int) countRows(table, where, args);
    }

    /** Doubles the single quotes of a value put inside '...' in SQL. */
    public static String escapeSql(String value) {
        // For example, it's becomes it''s, which SQL reads back as the original text. Null passes
        // through as null, and a caller concatenating that gets the text null. Only quotes are
        // touched, so the result is meant for values inside single quotes, not for identifiers.
        return value == null ? null : value.replace("'", "''");
    }

    /** Comma-joined ids for an IN (...) clause: [3, 7] gives "3,7". */
    public static String joinIds(Collection<?> ids) {
        // Each element is appended with String.valueOf and no quoting: ["a", "b"] gives a,b, so
        // the result suits numeric ids. A null or empty collection gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Object id : ids) {
                // The separator goes in before every element except the first, so the output has
                // no trailing comma; a null element is written as the text null.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }

    public static String joinUids(Collection<?> uids) {
        // Another name for joinIds, with identical output.
        return joinIds(uids);
    }

    public static String inClause(Collection<?> uids) {
        // Despite the name, it returns only the comma list, so the caller still writes IN ( and )
        // around it.
        return joinIds(uids);
    }

    public static void closeCursor(Cursor cursor) {
        // Accepts null and an already-closed cursor, so it can sit in a finally block without its
        // own checks.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Readies a data sync: nothing written yet, no failure. */
    public static void prepareSync() {
        // Clears the previous run's names so that readers of syncTables see only what this run
        // writes, and sets syncFailed back to false.
        syncTables.clear();
        syncFailed = false;
    }

    /**
     * Pulls the store's data from the cloud: its account (AppState.sdkUser, its industry GlobalConfig.industry), then its catalogue (categories,
     * products, the product units (AppState.productUnits; a product's base unit is the one its baseUnitName names), pay methods, the store's options, recharge and shopping-card rules, print templates, daily
     * statement settings, promotion combo groups and their products, sales guides (AppState.guiders), the store's coupons, its dining areas with their tables (AppState.restaurantAreas / restaurantTables), its table appointments, the store's
     * user configs, which GlobalConfig.initAllSettings then applies, its tip setting, its user (kitchen) printers (EventBusHolder.localPrinters,
     * which PrinterInitializer.startUserPrinters then starts) and each product's kitchen printers (cate), the products' attributes (tags), their packages and which
     * product has which), each category's default setting (the flags and kitchen printers a new product of it starts with), each product's common attribute (its PLU code and 条码秤 mark among them) into the local tables, replacing the rows of the same uid (configs: of the same type). Progress goes out on the bus as ProgressEvent: the share done, 100 when all
     * is written, -1 when a request fails, then 666 when the run is over.
     */
    public static void beginSync() {
        // Returns as soon as the first request is posted; the rest of the run continues from
        // callbacks, each of which starts the next table's request.
        syncTable(0);
    }

    private static void syncTable(int index) {
        // Reached only after the last table has succeeded: 100 and then 666 are posted together.
        // The in-loop progress skips the last table, so 100 is posted exactly once per complete
        // run.
        if (index == SYNC_TABLES.length) {
            postProgress(100);
            postProgress(666);
            return;
        }
        String table = SYNC_TABLES[index];
        // Copies ApiConfig.commonParams so that putting "table" changes only this request's map,
        // not the shared one.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("table", table);
        // Picks the array type the response result is parsed into. Every name in SYNC_TABLES has
        // its own branch except "category", which reaches the SdkCategory[] default; a name added
        // to SYNC_TABLES without a branch would also be parsed as categories and fall into the
        // category branch of the loop below.
        Class<?> rows = "user".equals(table) ? SdkUser[].class : "product".equals(table) ? SdkProduct[].class
                : "productUnit".equals(table) ? SyncProductUnit[].class
                : "payMethod".equals(table) ? SdkCustomerPayMethod[].class : "userOption".equals(table) ? SyncUserOption[].class
                : "chargeRule".equals(table) ? ChargeRule[].class
                : "shoppingCardRule".equals(table) ? SyncShoppingCardRule[].class
                : "prepaidCardRule".equals(table) ? cn.valririo.www.mo.SdkPrepaidCardRule[].class
                : "printTemplate".equals(table) ? SyncClientPrintTemplate[].class
                : "cashierDailySummaryConfig".equals(table) ? SyncCashierdailysummaryconfig[].class
                : "promotionComboGroup".equals(table) ? SdkPromotionComboGroup[].class
                : "promotionCombo".equals(table) ? SdkPromotionCombo[].class
                : "guider".equals(table) ? SdkGuider[].class
                : "restaurantArea".equals(table) ? cn.valririo.www.vo.SdkRestaurantArea[].class
                : "appointment".equals(table) ? cn.valririo.www.mo.Appointment[].class
                : "tipSetting".equals(table) ? cn.leapad.valririo.sync.entity.SyncTipSetting[].class
                : "thirdPartyDrivePayConfig".equals(table) ? cn.valririo.www.vo.ThirdPartyDrivePayConfig[].class
                : "userPrinter".equals(table) ? cn.valririo.www.mo.LocalUserPrinter[].class
                : "cate".equals(table) ? cn.leapad.valririo.sync.entity.SyncCate[].class
                : "promotionCoupon".equals(table) ? cn.valririo.www.vo.SdkPromotionCoupon[].class
                : "caseProductItemForRetail".equals(table) ? cn.valririo.www.vo.SdkCaseProductItemForRetail[].class
                : "labelPrintingTemplate".equals(table) ? cn.valririo.www.vo.SdkLabelPrintingTemplate[].class
                : "categoryDefaultSetting".equals(table) ? cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting[].class
                : "productCommonAttribute".equals(table) ? cn.leapad.valririo.sync.entity.SyncProductCommonAttribute[].class
                : "productAttributePackage".equals(table) ? cn.leapad.valririo.sync.entity.SyncProductAttributePackage[].class
                : "productAttribute".equals(table) ? cn.valririo.www.vo.SdkProductAttribute[].class
                : "productAttributeMapping".equals(table) ? cn.valririo.www.vo.SdkProductAttributeMapping[].class
                : "userConfig".equals(table) ? SyncUserConfig[].class : SdkCategory[].class;
        // The next table is requested only from inside success, so tables are fetched strictly one
        // after another in SYNC_TABLES order, and a failure stops the whole remaining chain.
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/sync/queryTable"), null, params, rows, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                // A false success flag or a null result goes to error before anything is cleared
                // or written for this table; tables already written in this run stay written.
                if (!data.isSuccess() || data.getResult() == null) {
                    error(data);
                    return;
                }
                // The in-memory caches are emptied first, so afterwards they hold exactly this
                // response's rows. Pay methods and third-party drive-pay configs are kept only in
                // memory here: the loop writes no database rows for them.
                if ("payMethod".equals(table)) {
                    AppState.customerPayMethods.clear();
                    AppState.onlinePayCodes.clear();
                }
                if ("thirdPartyDrivePayConfig".equals(table)) {
                    drivepay.DrivePayConfigs.getConfigs().clear();
                }
                if ("guider".equals(table)) {
                    AppState.guiders.clear();
                }
                if ("userPrinter".equals(table)) {
                    EventBusHolder.localPrinters.clear();
                }
                // Emptying the cate table before inserting means kitchen printer mappings missing
                // from the response disappear. For tables that are replaced by uid instead, local
                // rows whose uid is no longer in the response stay in place.
                if ("cate".equals(table)) {
                    CateDao.getInstance().clearAll();
                }
                if ("restaurantArea".equals(table)) {
                    // Fresh lists are assigned instead of clearing, so code still holding a
                    // reference to the old lists keeps the old contents.
                    AppState.restaurantAreas = new ArrayList<>();
                    AppState.restaurantTables = new ArrayList<>();
                }
                if ("tipSetting".equals(table)) {
                    // This delete runs before beginTransaction, so it is not rolled back if an
                    // insert below throws.
                    database.delete("tipSetting", null, null);
                }
                // One transaction per table, so a table's rows commit together. If the loop
                // throws, endTransaction in the finally block rolls them back because
                // setTransactionSuccessful was never reached; the AppState lists already filled
                // inside the loop are not rolled back.
                database.beginTransaction();
                try {
                    // The cast holds because every class chosen above is an array type.
                    for (Object row : (Object[]) data.getResult()) {
                        // Rows are dispatched on their runtime class, not on the table name. An
                        // object that matches no branch reaches the final SdkCategory cast and
                        // throws ClassCastException, which rolls back this table.
                        if (row instanceof SdkCustomerPayMethod) {
                            SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) row;
                            AppState.customerPayMethods.add(payMethod);
                            // onlinePayCodes collects only the codes of pay methods that report
                            // isOnlinePay, as a subset of customerPayMethods.
                            if (payMethod.isOnlinePay()) {
                                AppState.onlinePayCodes.add(payMethod.getCode());
                            }
                        } else if (row instanceof cn.valririo.www.vo.ThirdPartyDrivePayConfig) {
                            drivepay.DrivePayConfigs.getConfigs().add((cn.valririo.www.vo.ThirdPartyDrivePayConfig) row);
                        } else if (row instanceof cn.valririo.www.mo.LocalUserPrinter) {
                            // Each printer is both saved through the DAO and added to the
                            // in-memory list that startUserPrinters uses after the commit.
                            UserPrinterConfigDao.getInstance().saveConfig((cn.valririo.www.mo.LocalUserPrinter) row);
                            EventBusHolder.localPrinters.add((cn.valririo.www.mo.LocalUserPrinter) row);
                        } else if (row instanceof cn.leapad.valririo.sync.entity.SyncCate) {
                            CateDao.getInstance().insert((cn.leapad.valririo.sync.entity.SyncCate) row);
                        } else if (row instanceof SdkUser) {
                            // If the response holds several users, the last one wins; industryType
                            // is set to the same code as industry.
                            AppState.sdkUser = (SdkUser) row;
                            GlobalConfig.industry = AppState.sdkUser.getIndustryCode();
                            GlobalConfig.industryType = GlobalConfig.industry;
                        } else if (row instanceof cn.valririo.www.vo.SdkCaseProductItemForRetail) {
                            // the item a case opens into (PopCaseProductFragment)
                            cn.valririo.www.vo.SdkCaseProductItemForRetail item = (cn.valririo.www.vo.SdkCaseProductItemForRetail) row;
                            // A result of 0 from update is taken to mean no existing row, and the
                            // item is inserted instead, so each uid ends up with one row either
                            // way.
                            if (CaseProductItemForRetailDao.getInstance().update(item) == 0) {
                                CaseProductItemForRetailDao.getInstance().insert(item);
                            }
                        } else if (row instanceof cn.valririo.www.vo.SdkLabelPrintingTemplate) {
                            cn.valririo.www.vo.SdkLabelPrintingTemplate template = (cn.valririo.www.vo.SdkLabelPrintingTemplate) row;
                            // The delete uses the sync name itself, here labelPrintingTemplate, as
                            // the SQL table name, and matches the template's uid, before
                            // LabelTemplateDao inserts it again.
                            database.delete(table, "uid=?", new String[]{String.valueOf(template.getUid())});
                            LabelTemplateDao.getInstance().insert(template);
                        } else if (row instanceof cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting) {
                            cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting setting = (cn.leapad.valririo.sync.entity.SyncCategoryDefaultSetting) row;
                            if (db.CategoryDefaultSettingDao.INSTANCE.update(setting) == 0) {
                                db.CategoryDefaultSettingDao.INSTANCE.insert(setting);
                            }
                        } else if (row instanceof cn.leapad.valririo.sync.entity.SyncProductCommonAttribute) {
                            ProductCommonAttributeDao.getInstance().insert((cn.leapad.valririo.sync.entity.SyncProductCommonAttribute) row);
                        } else if (row instanceof cn.leapad.valririo.sync.entity.SyncProductAttributePackage) {
                            cn.leapad.valririo.sync.entity.SyncProductAttributePackage attributePackage = (cn.leapad.valririo.sync.entity.SyncProductAttributePackage) row;
                            // Removes every row of the productAttributePackage table whose
                            // productAttributePackageUid is this package's uid before inserting,
                            // so a package's earlier rows are replaced as a group.
                            database.delete(table, "productAttributePackageUid=?", new String[]{String.valueOf(attributePackage.getUid())});
                            ProductAttributePackageDao.instance.insert(attributePackage);
                        } else if (row instanceof cn.valririo.www.vo.SdkProductAttribute) {
                            ProductAttributeDao.getInstance().save((cn.valririo.www.vo.SdkProductAttribute) row);
                        } else if (row instanceof cn.valririo.www.vo.SdkProductAttributeMapping) {
                            cn.valririo.www.vo.SdkProductAttributeMapping mapping = (cn.valririo.www.vo.SdkProductAttributeMapping) row;
                            // Same update-then-insert rule as above: an update result of 0 leads
                            // to an insert.
                            if (db.ProductAttributeMappingDao.getInstance().update(mapping) == 0) {
                                db.ProductAttributeMappingDao.getInstance().insert(mapping);
                            }
                        } else if (row instanceof SdkProduct) {
                            ProductDao.getInstance().saveProduct((SdkProduct) row);
                        } else if (row instanceof SyncProductUnit) {
                            ProductUnitDao.getInstance().insert((SyncProductUnit) row);
                            // The map is keyed by uid and is not cleared before the loop, so a
                            // repeated uid overwrites its entry while units absent from the
                            // response stay in the map.
                            AppState.productUnits.put(((SyncProductUnit) row).getUid(), (SyncProductUnit) row);
                        } else if (row instanceof SyncUserOption) {
                            UserOptionDao.getInstance().save((SyncUserOption) row);
                            // The last option row wins, and customerPointRule is rebuilt from that
                            // same row each time one is read.
                            AppState.userOption = (SyncUserOption) row;
                            AppState.customerPointRule = new cn.leapad.valririo.checkout.domain.CustomerPointRule((SyncUserOption) row);
                        } else if (row instanceof SyncUserConfig) {
                            SyncUserConfig config = (SyncUserConfig) row;
                            // Config rows are replaced by configTypeNumber rather than uid, so the
                            // table keeps at most one row per type from the sync.
                            database.delete("syncUserConfig", "configTypeNumber=?", new String[]{String.valueOf(config.getConfigTypeNumber())});
                            SyncUserConfigDao.getInstance().insert(config);
                        } else if (row instanceof SyncClientPrintTemplate) {
                            ClientPrintTemplateDao.instance.save((SyncClientPrintTemplate) row);
                        } else if (row instanceof SyncCashierdailysummaryconfig) {
                            ConfigDbHelper.getInstance().save((SyncCashierdailysummaryconfig) row);
                        } else if (row instanceof ChargeRule) {
                            ChargeRuleSqlBuilder.getInstance().save((ChargeRule) row);
                        } else if (row instanceof SyncShoppingCardRule) {
                            SyncShoppingCardRule rule = (SyncShoppingCardRule) row;
                            // SQLite table names ignore case, so the lowercase shoppingcardrule
                            // here names the same table as the mixed-case spelling elsewhere.
                            database.delete("shoppingcardrule", "uid=?", new String[]{String.valueOf(rule.getUid())});
                            ShoppingCardRuleDao.getInstance().insert(rule);
                        } else if (row instanceof cn.valririo.www.mo.SdkPrepaidCardRule) {
                            // Inserted with no delete beforehand, so whether a second sync
                            // duplicates rows depends on PrepaidCardRuleDao.
                            PrepaidCardRuleDao.getInstance().insert((cn.valririo.www.mo.SdkPrepaidCardRule) row);
                        } else if (row instanceof SdkGuider) {
                            SdkGuider guider = (SdkGuider) row;
                            database.delete("guider", "uid=?", new String[]{String.valueOf(guider.getUid())});
                            GuiderDao.getInstance().insert(guider);
                            // The guider is added to the in-memory list only after its database
                            // row has been written in this transaction.
                            AppState.guiders.add(guider);
                        } else if (row instanceof cn.leapad.valririo.sync.entity.SyncTipSetting) {
                            TipSettingDao.instance.insert((cn.leapad.valririo.sync.entity.SyncTipSetting) row);
                        } else if (row instanceof SdkPromotionComboGroup) {
                            SdkPromotionComboGroup group = (SdkPromotionComboGroup) row;
                            android.content.ContentValues values = new android.content.ContentValues();
                            values.put("uid", group.getUid());
                            // A group without a rule stores promotionRuleUid 0. Both prices are
                            // stored in their String.valueOf form.
                            values.put("promotionRuleUid", group.getSdkPromotionRule() == null ? 0 : group.getSdkPromotionRule().getUid());
                            values.put("comboName", group.getComboName());
                            values.put("comboPrice", String.valueOf(group.getComboPrice()));
                            values.put("comboPriceMax", String.valueOf(group.getComboPriceMax()));
                            values.put("defaultImagePath", group.getDefaultImagePath());
                            // replace runs INSERT OR REPLACE: a row that conflicts on a unique key
                            // is deleted and the new one inserted, so columns not put in values
                            // revert to their defaults.
                            database.replace("promotioncombogroup", null, values);
                        } else if (row instanceof cn.valririo.www.vo.SdkRestaurantArea) {
                            cn.valririo.www.vo.SdkRestaurantArea area = (cn.valririo.www.vo.SdkRestaurantArea) row;
                            database.delete("restaurantarea", "uid=?", new String[]{String.valueOf(area.getUid())});
                            RestaurantAreaDao.getInstance().insert(area);
                            AppState.restaurantAreas.add(area);
                            // The loop iterates getSdkRestaurantTables directly, so that list must
                            // not be null. Each table gets its area's name copied onto it before
                            // it is written.
                            for (cn.valririo.www.vo.SdkRestaurantTable t : area.getSdkRestaurantTables()) {
                                t.setRestaurantAreaName(area.getName());
                                database.delete("restauranttable", "uid=?", new String[]{String.valueOf(t.getUid())});
                                RestaurantTableDao.getInstance().insert(t);
                                AppState.restaurantTables.add(t);
                            }
                        } else if (row instanceof cn.valririo.www.mo.Appointment) {
                            cn.valririo.www.mo.Appointment appointment = (cn.valririo.www.mo.Appointment) row;
                            database.delete("appointment", "uid=?", new String[]{String.valueOf(appointment.getUid())});
                            AppointmentDao.getInstance().insert(appointment);
                            // The appointment's table links are rebuilt through the status DAO
                            // right after its row is replaced.
                            AppointmentTableStatusDao.Companion.getInstance().replaceAppointmentTables(appointment);
                        } else if (row instanceof cn.valririo.www.vo.SdkPromotionCoupon) {
                            TablePromotionCoupon.getInstance().insertOrUpdateData((cn.valririo.www.vo.SdkPromotionCoupon) row);
                        } else if (row instanceof SdkPromotionCombo) {
                            SdkPromotionCombo combo = (SdkPromotionCombo) row;
                            android.content.ContentValues values = new android.content.ContentValues();
                            values.put("uid", combo.getUid());
                            // getSdkProduct and getSdkPromotionComboGroup are dereferenced with no
                            // null check, unlike the group's rule above, so a combo missing either
                            // throws and rolls back this table.
                            values.put("productUid", combo.getSdkProduct().getUid());
                            values.put("productQuantity", String.valueOf(combo.getProductQuantity()));
                            values.put("promotionComboGroupUid", combo.getSdkPromotionComboGroup().getUid());
                            database.replace("promotioncombo", null, values);
                        } else {
                            // Only "category" responses reach this branch, which replaces each
                            // category row by uid.
                            SdkCategory category = (SdkCategory) row;
                            database.delete(table, "uid=?", new String[]{String.valueOf(category.getUid())});
                            CategoryDao.getInstance().insert(category);
                        }
                    }
                    // Marks the transaction for commit; without this call, the endTransaction in
                    // finally would roll back.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // These reloads run after the commit, so they read the rows just written rather
                // than the old ones.
                if ("printTemplate".equals(table)) {
                    GlobalConfig.loadTemplateList();
                }
                if ("labelPrintingTemplate".equals(table)) {
                    GlobalConfig.loadLabelTemplates();
                }
                if ("userConfig".equals(table)) {
                    GlobalConfig.initAllSettings();
                }
                if ("userPrinter".equals(table)) {
                    app.config.PrinterInitializer.startUserPrinters();
                }
                // A name is recorded only after its table committed and its follow-up reloads ran.
                syncTables.add(table);
                if (index + 1 < SYNC_TABLES.length) {
                    // With the 29 names in SYNC_TABLES and integer division, the first table posts
                    // 1*100/29 = 3 and the 28th posts 2800/29 = 96. The last table is skipped
                    // here, so its 100 comes from the end branch.
                    postProgress((index + 1) * 100 / SYNC_TABLES.length);
                }
                syncTable(index + 1);
            }

            @Override
            public void error(ApiRespondData data) {
                // The error branch posts -1 and then 666 and requests no further table, while
                // syncTables keeps the names already finished in this run.
                postProgress(-1);
                postProgress(666);
            }
        });
    }

    private static void postProgress(int progress) {
        // Each call posts a new event object through BusProvider's bus, carrying only the progress
        // value.
        ProgressEvent event = new ProgressEvent();
        event.setProgress(progress);
        BusProvider.getInstance().post(event);
    }

    /** Closes a finished data sync: its time is the last sync time. */
    public static void endSync() {
        // Records the time endSync is called, formatted by DateUtil, not the time the sync
        // started.
        DeviceSettings.setLastSyncTime(DateUtil.getDateTimeStr());
    }

    public static void setSyncFailed(boolean failed) {
        // Only sets the flag; nothing else happens here.
        syncFailed = failed;
    }

    /**
     * Holds the value from the last countPending call, and 0 before the first one.
     */
    private static int pendingCount;

    /** Counts the tickets not yet sent to the cloud (sentState 1 or 6, as TicketDao.getPendingUploads); getPendingCount reads the count. */
    public static void countPending() {
        // The two states are passed as bound string arguments, so the stored count only changes
        // when countPending runs again, not when tickets change.
        pendingCount = count("ticket", "sentState=? OR sentState=?", new String[]{"1", "6"});
    }

    /**
     * Returns the cached count without querying the database.
     */
    public static int getPendingCount() {
        return pendingCount;
    }

    /** Forgets the signed-in store's cashiers, whom the next sign-in loads again. */
    public static void clearLoginCache() {
        // Deletes only the rows of the cashier table; the table and its schema stay in place.
        database.delete("cashier", null, null);
    }
}

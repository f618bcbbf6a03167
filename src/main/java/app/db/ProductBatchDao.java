/*
 * Stores product stock batches, one row per batch uid, and turns rows back into SyncProductBatch
 * objects for callers. Both query methods share one positional column reader and one ordering
 * chosen from GlobalConfig.batchOrderMode; querySdkBatches only wraps each batch with a zero
 * quantity. updateCurrentStock computes new stock figures from the batch objects the caller passes
 * in, so the figures it writes are only as current as those objects. The tableName and database
 * fields belong to BaseDao; the constructor sets both, and createTable sets database again.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.leapad.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProductBatch;
import app.config.GlobalConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductBatchDao extends BaseDao {
    private static ProductBatchDao instance;

    private ProductBatchDao() {
        tableName = "productBatch";
        database = DbHelper.getDatabase();
    }

    public static synchronized ProductBatchDao getInstance() {
        if (instance == null) {
            instance = new ProductBatchDao();
        }

        return instance;
    }

    /**
     * Creates the table and two indexes if they are absent. Both indexes lead with productUid and
     * enabled, and the second adds batchNo for lookups of one batch number. UNIQUE(uid) allows one
     * row per batch uid. An existing table is left untouched, so new columns here only reach fresh
     * databases.
     */
    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        String s = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`uid` BIGINT(19) NOT NULL," +
                "`userId` INT(10)," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`stockFlowItemId` INT(10) NULL DEFAULT '0'," +
                "`supplierUid` BIGINT(19) NULL DEFAULT NULL," +
                "`stock` DECIMAL(10,3)," +
                "`batchNo` VARCHAR(32) NOT NULL," +
                "`productionDate` CHAR(19) NULL DEFAULT NULL," +
                "`expiryDate` CHAR(19) NULL DEFAULT NULL," +
                "`remarks` TEXT NULL DEFAULT NULL," +
                "`datetime` CHAR(19) NOT NULL," +
                "`currentStock` DECIMAL(10,3) NULL DEFAULT NULL," +
                "`addType` INT(2) NOT NULL DEFAULT '1'," +
                "`enabled` INT(2) NOT NULL DEFAULT '1'," +
                "`defectiveQuantity` DECIMAL(10,3) NULL DEFAULT NULL," +

                "UNIQUE(uid)" +
                ");";
        database.execSQL(s);

        String indexSql = "CREATE INDEX IF NOT EXISTS `productBatchIdx` ON `productBatch` (`productUid`, `enabled`);";
        database.execSQL(indexSql);

        String indexSql2 = "CREATE INDEX IF NOT EXISTS `productBatch2Idx` ON `productBatch` (`productUid`, `enabled`, `batchNo`);";
        database.execSQL(indexSql2);
        return true;
    }

    /**
     * Returns the matching batches in the configured order; the result is an empty list, never
     * null, when the cursor is null or has no rows.
     */
    public List<SyncProductBatch> queryBatches(String sqlWhere, String[] selectionArgs) {
        List<SyncProductBatch> batches = new ArrayList<>();

        String sortType = getOrderBy();
        Cursor cursor = database.query(tableName, null, sqlWhere, selectionArgs, null, null, sortType);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch batch = cursorToBatch(cursor);
                    batches.add(batch);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return batches;
    }

    /**
     * Runs the same query and ordering as queryBatches, but wraps each batch in an SdkProductBatch
     * built with BigDecimal.ZERO as its second argument.
     */
    public List<SdkProductBatch> querySdkBatches(String sqlWhere, String[] selectionArgs) {
        List<SdkProductBatch> batches = new ArrayList<>();

        String sortType = getOrderBy();
        Cursor cursor = database.query(tableName, null, sqlWhere, selectionArgs, null, null, sortType);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncProductBatch spb = cursorToBatch(cursor);
                    batches.add(new SdkProductBatch(spb, BigDecimal.ZERO));

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return batches;
    }

    /**
     * Maps batchOrderMode 0 to 3 onto insertion id, expiry date, production date and creation
     * datetime, all ascending; SQLite sorts NULL lowest, so batches without that date come first.
     * Any other mode returns null, which the query takes as no ORDER BY clause, leaving row order
     * to SQLite.
     */
    private String getOrderBy() {
        switch (GlobalConfig.batchOrderMode) {
            case 0:
                return "id ASC";
            case 1:
                return "expiryDate ASC";
            case 2:
                return "productionDate ASC";
            case 3:
                return "datetime ASC";
        }
        return null;
    }

    /**
     * Adjusts the currentStock of each batch by its qty inside one transaction: a sale subtracts
     * and anything else adds back, so a batch at 10 with qty 3 is written as 7 on a sale and as 13
     * otherwise. The base is the batch object's currentStock, not a fresh read from the table, and
     * each row is matched by uid. A null or empty list returns before any transaction starts.
     */
    public void updateCurrentStock(List<SdkProductBatch> spbs, boolean isSale) {
        if (!ListUtil.isNotEmpty(spbs)) {
            return;
        }

        try {
            database.beginTransaction();
            for (SdkProductBatch spb : spbs) {
                ContentValues batchCv = new ContentValues();
                BigDecimal currentStock = spb.getProductBatch().getCurrentStock();

                currentStock = isSale ? currentStock.subtract(spb.getQty()) : currentStock.add(spb.getQty());

                batchCv.put("currentStock", DecimalUtil.format(currentStock));
                database.update(tableName, batchCv,
                        "uid=?", new String[]{spb.getProductBatch().getUid() + ""});
            }
            // Marking success before endTransaction commits every update together; an exception
            // skips this line, and the finally block then rolls all of them back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Reads columns by position, starting after id at 0, in exactly the order createTable declares
     * them: i counts from 0 and each read uses 1 + i, so defectiveQuantity ends at position 15.
     * Reordering or inserting a table column breaks this mapping. Blank date strings become null,
     * and the three decimal columns go through DecimalUtil.toDecimal.
     */
    private static SyncProductBatch cursorToBatch(Cursor cursor) {
        int i = 0;
        long uid = cursor.getLong(1 + i++);
        int userId = cursor.getInt(1 + i++);
        long productUid = cursor.getLong(1 + i++);
        int stockFlowItemId = cursor.getInt(1 + i++);
        long supplierUid = cursor.getLong(1 + i++);
        String stockStr = cursor.getString(1 + i++);
        String batchNo = cursor.getString(1 + i++);
        String productionDateStr = cursor.getString(1 + i++);
        String expiryDateStr = cursor.getString(1 + i++);
        String remark = cursor.getString(1 + i++);
        String dateStr = cursor.getString(1 + i++);
        String currentStockStr = cursor.getString(1 + i++);
        int addType = cursor.getInt(1 + i++);
        int enabled = cursor.getInt(1 + i++);
        String defectiveQuantityStr = cursor.getString(1 + i);

        SyncProductBatch spb = new SyncProductBatch();
        spb.setUid(uid);
        spb.setUserId(userId);
        spb.setProductUid(productUid);
        spb.setStockFlowItemId(stockFlowItemId);
        spb.setSupplierUid(supplierUid);
        spb.setStock(DecimalUtil.toDecimal(stockStr));
        spb.setBatchNo(batchNo);
        spb.setProductionDate(StringUtil.isBlank(productionDateStr) ? null : DateUtil.parseDateTime(productionDateStr));
        spb.setExpiryDate(StringUtil.isBlank(expiryDateStr) ? null : DateUtil.parseDateTime(expiryDateStr));
        spb.setRemarks(remark);

        spb.setDatetime(StringUtil.isBlank(dateStr) ? null : DateUtil.parseDateTime(dateStr));
        spb.setCurrentStock(DecimalUtil.toDecimal(currentStockStr));

        spb.setAddType(addType);
        spb.setEnabled(enabled);

        spb.setDefectiveQuantity(DecimalUtil.toDecimal(defectiveQuantityStr));

        return spb;
    }
}

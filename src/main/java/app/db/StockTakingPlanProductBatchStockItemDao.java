/*
 * Reads stock-taking batch items, keyed by plan, participant, product and batch number, from a
 * table whose name is held in the tableName field inherited from BaseDao. The constructor sets
 * tableName and the database handle, createTable builds the table from that name, and queryItems
 * runs a caller-supplied filter and converts each row through readItem.
 */
package app.db;

import android.database.Cursor;

import androidx.annotation.NonNull;

import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;

import java.util.ArrayList;

public class StockTakingPlanProductBatchStockItemDao extends BaseDao {

    /**
     * Created on the first synchronized getInstance call and reused afterwards.
     */
    private static StockTakingPlanProductBatchStockItemDao instance;

    public synchronized static StockTakingPlanProductBatchStockItemDao getInstance() {
        if (instance == null) {
            instance = new StockTakingPlanProductBatchStockItemDao();
        }

        return instance;
    }

    private StockTakingPlanProductBatchStockItemDao() {
        // tableName must be set here, before createTable or any query builds SQL from it.
        tableName = "StockTakingPlanProductBatchStockItem";
        this.database = DbHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE over the four key columns allows only one row per plan, participant, product and
        // batch.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INTEGER," +
                "`stockTakingPlanUid` BIGINT(19) NOT NULL," +
                "`participantUid` BIGINT(19) NOT NULL," +
                "`productUid` BIGINT(19) NOT NULL," +
                "`productBatchNo` varchar(32) NOT NULL," +
                "`baseUnitStock` decimal(11,3) NOT NULL," +
                "`takingStock` decimal(11,3) DEFAULT NULL," +
                "`takingStockUnitUid` BIGINT(19) DEFAULT NULL," +
                "`submitTime` DATETIME DEFAULT NULL," +
                "`adjustType` INT(10) DEFAULT NULL," +
                "`oldStock` decimal(11,3) DEFAULT NULL," +
                "`newStock` decimal(11,3) DEFAULT NULL," +
                "`preNewStock` decimal(11,3) DEFAULT NULL," +
                "`updatedDatetime` CHAR(19) DEFAULT NULL," +
                "UNIQUE(stockTakingPlanUid, participantUid, productUid, productBatchNo));";

        database.execSQL(sql);
        return true;
    }

    @NonNull
    public SyncStockTakingPlanProductBatchStockItem readItem(Cursor cursor) {
        SyncStockTakingPlanProductBatchStockItem item = new SyncStockTakingPlanProductBatchStockItem();
        item.setStockTakingPlanUid(cursor.getLong(2));
        item.setParticipantUid(cursor.getLong(3));
        item.setProductUid(cursor.getLong(4));
        item.setProductBatchNo(cursor.getString(5));
        item.setBaseUnitStock(DecimalUtil.parse(cursor.getString(6)));
        item.setTakingStock(cursor.isNull(7) ? null : DecimalUtil.parse(cursor.getString(7)));
        item.setTakingStockUnitUid(cursor.isNull(8) ? null : cursor.getLong(8));
        // submitTime is stored as text and parsed by DateUtil.parseDateTime.
        item.setSubmitTime(cursor.isNull(9) ? null : DateUtil.parseDateTime(cursor.getString(9)));
        item.setAdjustType(cursor.isNull(10) ? null : cursor.getInt(10));
        item.setOldStock(cursor.isNull(11) ? null : DecimalUtil.parse(cursor.getString(11)));
        // A null newStock falls back to baseUnitStock: baseUnitStock 12.000 with no newStock gives
        // newStock 12.000.
        item.setNewStock(cursor.isNull(12) ? item.getBaseUnitStock() : DecimalUtil.parse(cursor.getString(12)));
        item.setPreNewStock(cursor.isNull(13) ? null : DecimalUtil.parse(cursor.getString(13)));
        return item;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> queryItems(String searchKeywords, String[] values) {
        ArrayList<SyncStockTakingPlanProductBatchStockItem> items = new ArrayList<SyncStockTakingPlanProductBatchStockItem>();
        // A null searchKeywords matches all rows; "?" marks are bound to values in order.
        Cursor cursor = this.database.query(tableName, null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncStockTakingPlanProductBatchStockItem item = readItem(cursor);
                    items.add(item);

                    cursor.moveToNext();
                }

            }
            // The cursor is closed after reading; no match gives an empty list.
            cursor.close();
        }

        return items;

    }
}

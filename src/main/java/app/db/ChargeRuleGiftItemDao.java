/*
 * Reads the gift items of recharge rules from the chargeRuleGiftItem table into
 * SyncChargeRuleGiftItem objects, one per row. createTable builds the table if absent, and query
 * maps each row by column position in id order. Nothing in this class writes rows.
 */
package app.db;

import cn.leapad.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.util.DecimalUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for chargeRuleGiftItem rows: the gifts of a charge (recharge) rule whose gift type is 4
 * (several gifts), one row per gift.
 */
public class ChargeRuleGiftItemDao {

    /**
     * Built on the first getInstance call, under that method's lock.
     */
    private static ChargeRuleGiftItemDao chargeRuleGiftItemDao;

    /**
     * Fetched from DbHelper in the constructor and again in createTable, so createTable picks up
     * whatever database DbHelper hands out at that time.
     */
    private SQLiteDatabase database;

    private ChargeRuleGiftItemDao() {
        this.database = DbHelper.getDatabase();
    }

    public static synchronized ChargeRuleGiftItemDao getInstance() {
        if (chargeRuleGiftItemDao == null) {
            chargeRuleGiftItemDao = new ChargeRuleGiftItemDao();
        }

        return chargeRuleGiftItemDao;
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "chargeRuleUid INTEGER," +
                "giftType INT(2) NOT NULL DEFAULT 0," +
                "giftAmount decimal(10,2)," +
                "giftPoint decimal(10,2)," +
                "giftShoppingCardRuleUid INTEGER," +
                "rewardType INT(2)," +
                "rewardTimes INTEGER," +
                "rewardCycle VARCHAR(32)," +
                "giftCouponUid INTEGER," +
                "giftPassProductUid INTEGER," +
                "giftAmountRate decimal(10,5)," +
                "giftPointRate decimal(10,5)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /** The gift items matching the selection, in row order. */
    public List<SyncChargeRuleGiftItem> query(String searchKeywords, String[] values) {
        List<SyncChargeRuleGiftItem> items = new ArrayList<>();
        // The order of this array fixes the indexes 0 to 10 read below. Adding or moving a column
        // means shifting every index after it. userId and chargeRuleUid are not read back; they
        // can only be used in the selection.
        String[] columns = {"giftType", "giftAmount", "giftPoint", "giftShoppingCardRuleUid", "rewardType", "rewardTimes",
                "rewardCycle", "giftCouponUid", "giftPassProductUid", "giftAmountRate", "giftPointRate"};
        // Sorting by id returns the items in insertion order.
        Cursor cursor = this.database.query("chargeRuleGiftItem", columns, searchKeywords, values, null, null, "id");
        // The null check lets an absent cursor produce an empty list instead of a
        // NullPointerException.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncChargeRuleGiftItem item = new SyncChargeRuleGiftItem();
                item.setGiftType(cursor.getInt(0));
                // Decimal columns are read as text and parsed, with an isNull check so a missing
                // value stays null. The integer columns below use getInt and getLong, where a NULL
                // reads as 0.
                item.setGiftAmount(cursor.isNull(1) ? null : DecimalUtil.parse(cursor.getString(1)));
                item.setGiftPoint(cursor.isNull(2) ? null : DecimalUtil.parse(cursor.getString(2)));
                item.setGiftShoppingCardRuleUid(cursor.getLong(3));
                item.setRewardType(cursor.getInt(4));
                item.setRewardTimes(cursor.getInt(5));
                item.setRewardCycle(cursor.getString(6));
                item.setGiftCouponUid(cursor.getLong(7));
                item.setGiftPassProductUid(cursor.getLong(8));
                item.setGiftAmountRate(cursor.isNull(9) ? null : DecimalUtil.parse(cursor.getString(9)));
                item.setGiftPointRate(cursor.isNull(10) ? null : DecimalUtil.parse(cursor.getString(10)));
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }
}

/*
 * Owns the schema for point exchange rule items: createTable builds the table, unique on uid, and
 * then adds an index on customerPointExchangeRuleUid for lookups of the items belonging to one
 * rule.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerPointExchangeRuleItemDao {
    private SQLiteDatabase db;

    /**
     * Created on the first getInstance call; createTable replaces the db handle from DbHelper
     * before running its statements.
     */
    private static CustomerPointExchangeRuleItemDao instance;

    private CustomerPointExchangeRuleItemDao() {
        db = DbHelper.getDatabase();
    }

    public static synchronized CustomerPointExchangeRuleItemDao getInstance() {
        if (instance == null) {
            instance = new CustomerPointExchangeRuleItemDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DbHelper.getDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS CustomerPointExchangeRuleItem (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                "`userId` INT(10) NOT NULL," +
                "`uid` BIGINT(19) NOT NULL," +
                "`customerPointExchangeRuleUid` BIGINT(19) NOT NULL," +
                "`giftQuantity` DECIMAL(10,2) NOT NULL," +
                "`amountToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +
                "`pointToExchange` DECIMAL(10,2) NULL DEFAULT NULL," +

                "UNIQUE(uid)" +
                ");");

        createIndex();
        return true;
    }


    /**
     * Uses the current db handle, so it belongs after createTable; IF NOT EXISTS makes later calls
     * do nothing once the index is there.
     */
    public void createIndex() {

        db.execSQL("CREATE INDEX IF NOT EXISTS CustomerPointExchangeRuleItem_customerPointExchangeRuleUid ON CustomerPointExchangeRuleItem (customerPointExchangeRuleUid);");
    }


}

/*
 * Creates the paymethodPointRule table, which holds point rules tied to pay methods; the class
 * offers only the singleton and createTable.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * PaymethodPointRuleDao.
 * 指定支付方式对应的积分规则
 */
public class PaymethodPointRuleDao {

    private static PaymethodPointRuleDao instance;
    private SQLiteDatabase database;

    private PaymethodPointRuleDao() {
        database = DbHelper.getDatabase();
    }

    public synchronized static PaymethodPointRuleDao getInstance() {
        if (instance == null) {
            instance = new PaymethodPointRuleDao();
        }
        return instance;
    }

    /**
     * 创建表.
     */
    public boolean createTable() {
        database = DbHelper.getDatabase();
        // UNIQUE(uid) allows one rule per uid; every row must have a paymethod and an
        // nomalMultiple value.
        String sql = "CREATE TABLE IF NOT EXISTS paymethodPointRule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,"
                + "userId INT(10),"
                + "paymethod VARCHAR(255) NOT NULL,"
                + "nomalMultiple DECIMAL(10,2) NOT NULL,"
                + "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}

/*
 * Only defines the producer table. The singleton holds a database handle from DbHelper, and
 * createTable fetches it again before running its CREATE statement.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ProducerDao {

    private static ProducerDao instance;
    private SQLiteDatabase database;

    public static synchronized ProducerDao getInstance() {
        if (instance == null) {
            instance = new ProducerDao();
        }

        return instance;
    }

    private ProducerDao() {
        this.database = DbHelper.getDatabase();
    }

    public boolean createTable() {
        database = DbHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls harmless. UNIQUE(uid) rejects a second producer with
        // the same uid, and uid, role and enable may not be NULL.
        String sql = "CREATE TABLE IF NOT EXISTS producer " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "uid INT(19) NOT NULL," +
                "number TEXT," +
                "name TEXT," +
                "tel TEXT," +
                "role TINYINT(4) NOT NULL," +
                "enable TINYINT(4) NOT NULL," +
                "createdDatetime TEXT," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }
}

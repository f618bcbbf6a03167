/*
 * Keeps a local SQLite table of quick-cash categories, one row per uid, through a lazily created
 * singleton. createTable builds the table and refreshes the database handle. save checks through
 * query and inserts only when no row with the same uid is stored yet. query maps each row back to
 * an AiQuickCashCategory, and clear and deleteByUid remove rows. save, clear and deleteByUid are
 * synchronized on the instance; query is not.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.AiQuickCashCategory;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AiQuickCashCategoryDao {
    private static AiQuickCashCategoryDao instance;
    private SQLiteDatabase database;

    private AiQuickCashCategoryDao() {
        database = DbHelper.getDatabase();
    }


    /**
     * Synchronized on the class, so concurrent first calls build a single instance; the
     * constructor takes the database handle at that moment.
     */
    public synchronized static AiQuickCashCategoryDao getInstance() {
        if (instance == null) {
            instance = new AiQuickCashCategoryDao();
        }

        return instance;
    }

    public boolean createTable() {
        // Re-reads the handle, so later calls use the database that is current when the table is
        // created.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS aiQuickCashCategory ("
                + " id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "name TEXT,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "UNIQUE(uid)" +
                ");");

        return true;
    }

    public synchronized void clear() {
        database.delete("aiQuickCashCategory", null, null);
    }

    public synchronized void deleteByUid(String uid) {

        database.delete("aiQuickCashCategory", "uid=?", new String[]{uid + ""});


    }

    public synchronized void save(AiQuickCashCategory aiQuickCashCategory) {
        // Looks up the uid first, so a second save of the same uid returns early and leaves the
        // stored name and categoryOrder unchanged instead of updating them.
        List<AiQuickCashCategory> aiQuickCashCategories = query("uid=?", new String[]{aiQuickCashCategory.getUid() + ""});
        if (ListUtil.isNotEmpty(aiQuickCashCategories)) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", aiQuickCashCategory.getUid());
        contentValues.put("name", aiQuickCashCategory.getName());
        contentValues.put("categoryOrder", aiQuickCashCategory.getCategoryOrder());
        database.insert("aiQuickCashCategory", null, contentValues);
    }

    public List<AiQuickCashCategory> query(String searchKeywords, String[] values) {
        List<AiQuickCashCategory> result = new ArrayList<>();
        // A null selection returns every row. Columns are read by position (uid 1, name 2,
        // categoryOrder 3, with id at 0), so they must stay in CREATE TABLE order.
        Cursor cursor = database.query("aiQuickCashCategory", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    int categoryOrder = cursor.getInt(3);


                    AiQuickCashCategory aiQuickCashCategory = new AiQuickCashCategory();
                    aiQuickCashCategory.setUid(uid);
                    aiQuickCashCategory.setName(name);
                    aiQuickCashCategory.setCategoryOrder(categoryOrder);

                    result.add(aiQuickCashCategory);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }
}

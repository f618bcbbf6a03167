package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The label printing templates, one kind per labelType.
 */
public class LabelTemplateDao extends BaseDao {

    private static LabelTemplateDao instance;

    public static synchronized LabelTemplateDao getInstance() {
        if (instance == null) {
            instance = new LabelTemplateDao();
        }
        return instance;
    }

    private LabelTemplateDao() {
        tableName = "labelPrintingTemplate";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS labelPrintingTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,labelType INT,isDefault INT)");
        return true;
    }

    public long insert(SdkLabelPrintingTemplate row) {
        ContentValues values = new ContentValues();
        values.put("uid", row.getUid());
        values.put("labelType", row.getLabelType());
        values.put("isDefault", row.getIsDefault());
        return database.insert(tableName, null, values);
    }

    /** Rows matching the where clause (all rows for null), in insertion order. */
    public List<SdkLabelPrintingTemplate> query(String where, String[] args) {
        List<SdkLabelPrintingTemplate> result = new ArrayList<>();
        Cursor cursor = database.query(tableName, new String[]{"uid", "labelType", "isDefault"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                SdkLabelPrintingTemplate row = new SdkLabelPrintingTemplate();
                row.setUid(cursor.getLong(0));
                row.setLabelType(cursor.getInt(1));
                row.setIsDefault(cursor.getInt(2));
                result.add(row);
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}

package app.order;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.BaseDao;
import app.db.DbHelper;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Occupation of the restaurant tables (table tablestatus): which table, its group of joined
 * tables, its status and extra JSON.
 */
public class TableStatusDao extends BaseDao {

    private static TableStatusDao instance;

    private TableStatusDao() {
        tableName = "tablestatus";
    }

    public static synchronized TableStatusDao getInstance() {
        if (instance == null) {
            instance = new TableStatusDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        db = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS tablestatus (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER, tableUid INTEGER, groupUid INTEGER, status INTEGER DEFAULT 0, additionalInfo TEXT,"
                + "UNIQUE(uid));");
        return true;
    }

    /** Stores the table status, replacing the row with the same uid. */
    public void save(TableStatus tableStatus) {
        ContentValues values = new ContentValues();
        values.put("uid", tableStatus.getUid());
        values.put("tableUid", tableStatus.getTableUid());
        values.put("groupUid", tableStatus.getGroupUid());
        values.put("status", tableStatus.getStatus() == null ? 0 : tableStatus.getStatus().getStatus());
        values.put("additionalInfo", tableStatus.getAdditionalInfo());
        database.replace(tableName, null, values);
    }

    /** Table statuses matching selection (null = all); empty when none match. */
    public List<TableStatus> queryTables(String selection, String[] selectionArgs) {
        List<TableStatus> tables = new ArrayList<>();
        Cursor c = database.query(tableName, null, selection, selectionArgs, null, null, null);
        while (c.moveToNext()) {
            TableStatus tableStatus = new TableStatus();
            tableStatus.setUid(c.getLong(c.getColumnIndexOrThrow("uid")));
            tableStatus.setTableUid(c.getLong(c.getColumnIndexOrThrow("tableUid")));
            tableStatus.setGroupUid(c.getLong(c.getColumnIndexOrThrow("groupUid")));
            tableStatus.setStatus(TableInStatus.getTableInStatus(c.getInt(c.getColumnIndexOrThrow("status"))));
            tableStatus.setAdditionalInfo(c.getString(c.getColumnIndexOrThrow("additionalInfo")));
            tables.add(tableStatus);
        }
        c.close();
        return tables;
    }

    /** Sets status, group and extra JSON of the table status uid; false when there is no such row. */
    public boolean updateStatus(long uid, TableInStatus status, Long groupUid, String additionalInfo) {
        ContentValues values = new ContentValues();
        values.put("status", status.getStatus());
        values.put("groupUid", groupUid);
        values.put("additionalInfo", additionalInfo);
        return database.update(tableName, values, "uid=?", new String[]{String.valueOf(uid)}) > 0;
    }

    /** Whether a pending order stands on one of the tables of this group. */
    public boolean hasOrderedGroup(long groupUid) {
        return DbHelper.countRows("pendingOrder", "tableStatusUid IN (SELECT uid FROM tablestatus WHERE groupUid=?)",
                new String[]{String.valueOf(groupUid)}) > 0;
    }
}

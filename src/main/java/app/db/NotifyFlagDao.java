/*
 * Records, for each message type, the last message id and time, in notifyFlag, one row per
 * messageType. The database field is assigned only in createTable, so createTable must run before
 * any other method. queryFlags returns stored flags and adds placeholder flags for requested types
 * that have no row. saveFlag inserts or replaces by messageType, and saveFlags fills in a missing
 * lastTime first.
 */
package app.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.notification.NotifyFlag;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NotifyFlagDao {
    private SQLiteDatabase database;

    private static NotifyFlagDao notifyFlagDao = null;

    private NotifyFlagDao() {
    }

    public static NotifyFlagDao getInstance() {
        if (notifyFlagDao == null) {
            notifyFlagDao = new NotifyFlagDao();
        }
        return notifyFlagDao;
    }

    /**
     * Reads columns 0 to 2 in createTable order and closes the cursor. Returns an empty list when
     * the cursor is null or has no rows.
     */
    private List<NotifyFlag> parseFlags(Cursor cursor){
        List<NotifyFlag> flags = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int messageType=cursor.getInt(0);
                    long lastId=cursor.getLong(1);
                    String lastTime=cursor.getString(2);

                    NotifyFlag flag = new NotifyFlag();
                    flag.setMessageType(messageType);
                    flag.setLastId(lastId);
                    flag.setLastTime(lastTime);
                    flags.add(flag);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return flags;
    }

    public boolean createTable(){
        // The only place the database field is assigned.
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS "
                + "notifyFlag" + " ("
                + "messageType INTEGER PRIMARY KEY NOT NULL," //消息类型
                + "lastId BIGINT(19) NOT NULL," //最后id
                + "lastTime TEXT," //最后时间
                + "UNIQUE(messageType)"
                + ");");

        return true;
    }

    public void clearFlags(){
        // Deletes every row, so each type reads as a placeholder until it is saved again.
        database.delete("notifyFlag", null, null);
    }

    public List<NotifyFlag> queryFlags(int [] types) {
        String sql;
        if (types==null||types.length==0) {
            sql = "select * from " + "notifyFlag";
        } else {
            StringBuilder builder = new StringBuilder(256);
            builder.append("select * from ")
                    .append("notifyFlag")
                    .append(" where ").append("messageType").append(" in (");
            // For types {1, 4} this builds "select * from notifyFlag where messageType in (1, 4)".
            // The values are ints, so no quoting or bind arguments are needed.
            for (int i = 0; i < types.length; i++) {
                if (i == 0) {
                    builder.append(types[i]);
                } else {
                    builder.append(", ").append(types[i]);
                }
            }
            builder.append(")");
            sql = builder.toString();
        }
        List<NotifyFlag> flags = parseFlags(database.rawQuery(sql, null));
        // Each requested type with no row gets a placeholder with lastId -1 and a null lastTime,
        // added after the stored flags. For a repeated type such as {3, 3}, the second pass finds
        // the first placeholder, so only one is added.
        if (types!=null&&types.length>0) {
            //补充空白
            for (int type:types) {
                boolean exist=false;
                for (int i = 0; i < flags.size(); i++) {
                    NotifyFlag flag = flags.get(i);
                    if (flag.getMessageType()==type) {
                        exist=true;
                        break;
                    }
                }
                if (!exist) {
                    NotifyFlag flag = new NotifyFlag();
                    flag.setMessageType(type);
                    flag.setLastId(-1);
                    flag.setLastTime(null);
                    flags.add(flag);
                }
            }
        }
        return flags;
    }

    public synchronized void saveFlag(NotifyFlag flag) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put("messageType", flag.getMessageType());
        cv.put("lastId", flag.getLastId());
        cv.put("lastTime", flag.getLastTime());
        // replace deletes any row with the same messageType and inserts this one, so saving the
        // same type twice leaves a single row.
        database.replace("notifyFlag", null, cv);
    }

    public List<NotifyFlag> queryFlagsWhere(String where, String[] bindParams) {
        // The where clause and bind values go straight to the query. A null where returns every
        // row.
        return parseFlags(database.query("notifyFlag", null, where, bindParams, null, null, null));
    }

    public void saveFlags(List<NotifyFlag> flags){
        for (int i = 0; i < flags.size(); i++) {
            NotifyFlag flag = flags.get(i);
            // The passed flag itself is changed: an empty lastTime is set to the current date-time
            // before saving.
            if (TextUtils.isEmpty(flag.getLastTime())) {
                flag.setLastTime(DateUtil.getDateTimeStr());
            }
            saveFlag(flag);
        }
    }
}

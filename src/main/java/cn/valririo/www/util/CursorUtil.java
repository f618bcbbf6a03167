/*
 * Reads cursor columns by name without failing on gaps: each getter finds its column through
 * column, which turns both an absent column and a SQL NULL into -1, and each getter maps -1 to its
 * own default.
 */
package cn.valririo.www.util;

import android.database.Cursor;

import java.math.BigDecimal;

/** Reads a cursor's column by name; a missing column or SQL NULL gives null (0 for getInt). */
public class CursorUtil {

    private static int column(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        // getColumnIndex gives -1 for an unknown name, and checking that first keeps isNull from
        // being called with a bad index.
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public static Integer getInteger(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index < 0 ? null : cursor.getInt(index);
    }

    public static int getInt(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public static String getStringByName(Cursor cursor, String name) {
        int index = column(cursor, name);
        return index < 0 ? null : cursor.getString(index);
    }

    public static BigDecimal getDecimal(Cursor cursor, String name) {
        return DecimalUtil.parseDecimal(getStringByName(cursor, name));
    }

    public static BigDecimal getBigDecimal(Cursor cursor, String name) {
        return getDecimal(cursor, name);
    }
}

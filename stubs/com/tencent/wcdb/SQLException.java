// Stand-in for WCDB's com.tencent.wcdb.SQLException: what the stand-in SQLiteDatabase throws where
// android.database.sqlite throws android.database.SQLException (so catches of either type see it).
package com.tencent.wcdb;

public class SQLException extends android.database.SQLException {

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for WCDB's com.tencent.wcdb.Cursor (WCDB is an Android-only library with its own native SQLite):
// the same interface as android.database.Cursor, so the rows come from android.database.sqlite.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}

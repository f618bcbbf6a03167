package cn.valririo.www.app;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The program's Application as the tests run it (robolectric.properties): when a test ends, its request queue's
 * requests are cancelled and the queue stopped, so their late answers can't reach the next test's screens, and the
 * rows it left in the database (which stays open for the whole run) and the tables its sign-in brought are deleted, so the next test starts empty, as a
 * new install would.
 */
public class TestManagerApp extends ManagerApp {

    @Override
    public void onTerminate() {
        getRequestQueue().cancelAll(request -> true);
        getRequestQueue().stop();
        SQLiteDatabase database = app.db.DbHelper.getDatabase();
        try (Cursor tables = database.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                database.delete(tables.getString(0), null, null);
            }
        }
        app.config.AppState.restaurantAreas = new java.util.ArrayList<>(); // the store's tables the sign-in brought
        app.config.AppState.restaurantTables = new java.util.ArrayList<>();
        super.onTerminate();
    }
}

package cn.valririo.www.app;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The program's Application as the tests run it (robolectric.properties): when a test ends, its request queue's
 * requests are cancelled and the queue stopped, so their late answers can't reach the next test's screens, and the
 * rows it left in the database (which stays open for the whole run) and the tables its sign-in brought are deleted, so the next test starts empty, as a
 * new install would. The printers it registered on the print queue (which also lives for the whole run) are taken
 * off, so the next test's job is not laid out on an earlier test's printer too, nor counted done before its own prints.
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
        if (app.config.EventBusHolder.printQueue != null) {
            for (app.print.productsale.Printer printer : app.config.EventBusHolder.printQueue.getPrinters()) {
                app.config.EventBusHolder.printQueue.removePrinter(printer);
            }
        }
        try { // a ButterKnife key pressed last waits for the main looper to take clicks again; the next test's looper starts empty
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}

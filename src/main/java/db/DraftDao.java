package db;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/** The sell screen's saved draft (an unfinished sale kept across restarts); clear drops it. */
public class DraftDao {

    private static final DraftDao INSTANCE = new DraftDao();

    public static DraftDao getInstance() {
        return INSTANCE;
    }

    public void clear() {
        ManagerApp.getInstance().getSharedPreferences("sell_draft", Context.MODE_PRIVATE).edit().clear().apply();
    }
}

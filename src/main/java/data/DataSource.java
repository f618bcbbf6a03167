package data;

import android.content.Context;

/** Where the cart's data comes from: the local database, opened with the app's context. */
public class DataSource {

    private final Context context;

    private DataSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataSource from(Context context) {
        return new DataSource(context);
    }

    public Context getContext() {
        return context;
    }
}

package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service of the till; getInstance() is the running service or null.
 */
public class SystemService extends Service {

    private static SystemService instance;

    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Pulls the store's data from the cloud again, off the main thread. */
    public void startSync() {
        new Thread(() -> {
            app.hang.DeviceSettings.setSyncFinished(false);
            app.db.DbHelper.prepareSync();
            app.db.DbHelper.beginSync();
        }).start();
    }
}

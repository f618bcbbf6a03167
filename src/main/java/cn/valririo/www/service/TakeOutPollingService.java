/*
 * Ties the shared TakeoutHelper to this service's life: start and stop ask the system to create or
 * end the service, onCreate starts the helper, and onDestroy stops it before the service goes
 * away.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import takeaway.TakeoutHelper;

/**
 * Polls the cloud for take-out orders while it runs (TakeoutHelper).
 */
public class TakeOutPollingService extends Service {

    public static void start(Context context) {
        // A second start while the service is already running reaches onStartCommand, not
        // onCreate, so the helper is not started twice.
        context.startService(new Intent(context, TakeOutPollingService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TakeoutHelper.getInstance().start();
    }

    @Override
    public void onDestroy() {
        TakeoutHelper.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Polls the cloud for take-out orders while it runs.
 */
public class TakeOutPollingService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, TakeOutPollingService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

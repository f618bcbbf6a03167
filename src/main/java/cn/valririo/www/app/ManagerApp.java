package cn.valririo.www.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The Application: one instance for the whole program, reached through getInstance().
 * It owns the Volley request queue and image loader, the main-thread handler and the toasts.
 */
public class ManagerApp extends Application {

    private static ManagerApp instance;

    /** The device model's printer interfaces and ports. */
    public static final DeviceHelper deviceHelper = new DeviceHelper();
    /** The Landi ERP payment terminal (brand "landiERP"). */
    public static final landi.LandiHelper landiHelper = new landi.LandiHelper();
    /** The device's serial number. */
    public static String deviceSn = android.os.Build.SERIAL;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ui.ActivityStack.INSTANCE.register(this);
        app.db.DbHelper.init(this);
        // The settings load from the device preferences and the synced config tables once the
        // database is open.
        app.config.GlobalConfig.loadAppSettings();
        refreshConfig();
    }

    /**
     * Loads the print environment (stored printers, print settings) and, once a store is signed
     * in, the print queue; run at start and again after sign-in and settings changes.
     */
    public void refreshConfig() {
        app.config.PrinterInitializer.refreshUsbInfos();
        app.config.PrinterInitializer.loadPrintSettings();
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static ManagerApp getApp() {
        return instance;
    }

    public static ManagerApp getAppContext() {
        return instance;
    }

    public static ManagerApp getContext() {
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        return instance.requestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (instance.imageLoader == null) {
            instance.imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final android.util.LruCache<String, android.graphics.Bitmap> cache = new android.util.LruCache<>(32);

                @Override
                public android.graphics.Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, android.graphics.Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return instance.imageLoader;
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getMainHandler() {
        return handler;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> showToast(text));
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void showMessage(String text) {
        showToast(text);
    }

    /** The services of the till's home screen (timed uploads, takeout preparation reminders), started in device mode 0. */
    public void startServices() {
        schedule.ScheduledTasks.start();
        app.takeout.remind.TakeoutRemindScheduler.getInstance().start();
    }

    /** The same services, started again after the work mode was changed to 0 in the settings. */
    public void startModeServices() {
        startServices();
    }

    /** The store's password changed: the print and store settings are loaded again. */
    public void refreshStorePassword() {
        refreshConfig();
    }

    /** Starts the app again at its launcher screen (after the account was cleared; reason for the log). */
    public static void restartApp(int reason) {
        android.content.Intent start = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        if (start != null) {
            start.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instance.startActivity(start);
        }
    }
}

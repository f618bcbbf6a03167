package printsdk;

import android.content.Intent;
import android.graphics.Point;

import app.print.productsale.Printer;

/**
 * How the print queue tells the app what happened (events on the app's bus, drawer, device state,
 * toasts) and runs its background work.
 */
public interface PrintEventCallback {

    void post(Object object);

    void openDrawer();

    boolean hasCashBox();

    boolean postDeviceEvent(Printer printer, int type, String msg);

    void postSetting(int type, long uid, int value);

    Point getQrCodeSize();

    void postInit();

    void showCloudError(int cloudError, int type);

    void sendBroadcast(Intent intent);

    void execute(Runnable runnable);

    void showToast(String msg);
}

package printsdk;

import app.print.productsale.Printer;

/**
 * How the print queue tells the app what happened (events on the app's bus, drawer, device state).
 */
public interface PrintEventCallback {

    void post(Object object);

    void openDrawer();

    boolean hasCashBox();

    boolean postDeviceEvent(Printer printer, int type, String msg);
}

package app.print.productsale;

import app.config.EventBusHolder;

/**
 * The receipt printer's paper width in characters (32, 48 or 64), as the print environment holds it.
 */
public class DeviceProfile {

    public static int getPaperWidth() {
        return EventBusHolder.paperWidth;
    }
}

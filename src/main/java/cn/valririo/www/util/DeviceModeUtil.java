package cn.valririo.www.util;

/**
 * Checks of the till's working mode that belong to particular editions of the app. This build is
 * none of those editions, so each answers false.
 */
public class DeviceModeUtil {

    /** The reservation edition: hung orders are reservations (deliver type 3 prints as a booked order). */
    public static boolean isReservationMode() {
        return false;
    }

    /** The edition that keeps a table's show name when the table is back to one order. */
    public static boolean isShowTableNames() {
        return false;
    }

    /** The edition where the cashier types an order's show name (it is not cleared on retail hangs). */
    public static boolean isManualShowName() {
        return false;
    }

    /** The key-scale edition's key-scale home (with default mode 1). */
    public static boolean isEnabled() {
        return "KeyScale".equals(app.config.GlobalConfig.appType);
    }

    /** Editions that check out at once (no pay screen) or on an external checkout device. */
    public static boolean usesDirectCheckout() {
        return false;
    }

    public static boolean usesExternalCheckout() {
        return false;
    }
}

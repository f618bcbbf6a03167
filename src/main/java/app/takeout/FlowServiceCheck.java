package app.takeout;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * Small text values kept for the main screen and the web-order flow (main bar menus, clerk serial,
 * theme colour, pay-on-main ...): put(key, value) stores one (null removes it), get(key) reads it.
 */
public class FlowServiceCheck {

    private static SharedPreferences prefs() {
        return ManagerApp.getInstance().getSharedPreferences("flow_service", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static String get(String key) {
        return prefs().getString(key, null);
    }

    /** Whether the store has opened the new flow-request (要货) service; off until it is opened. */
    public static boolean isOpened() {
        return "1".equals(get("newFlowRequestService"));
    }

    /** Whether the store has the cloud service of that code (1800: flow requests) opened. */
    public static boolean isServiceOpen(String serviceCode) {
        return "1".equals(get("service" + serviceCode));
    }

    /** Whether the store's flow-request service has run out; not until the cloud says so. */
    public static boolean isServiceExpired() {
        return "1".equals(get("serviceExpired"));
    }

    /** Run when the home screen starts: the flow-request service counts as opened when its service code is. */
    public static void check() {
        if (isServiceOpen("1800") && !isServiceExpired()) {
            put("newFlowRequestService", "1");
        }
    }

    /** The business edition of the app (the store's "businessEdition" value 1). */
    public static boolean isBusinessEdition() {
        return "1".equals(get("businessEdition"));
    }

    /** Whether the store has the acceptance-notice (验收通知) service (its "acceptanceNotice" value 1). */
    public static boolean isAcceptanceNoticeEnabled() {
        return "1".equals(get("acceptanceNotice"));
    }
}

package cn.valririo.www.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.valririo.www.app.ManagerApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Guards against repeated clicks and shows or hides the soft keyboard.
 * A click counts as fast when the previous one with the same tag came less than the interval
 * (500 ms unless given) before it; the first click of a tag is never fast.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500L;
    private static final String DEFAULT_TAG = "";
    private static final Map<String, Long> lastClicks = new HashMap<>();
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /** Whether amounts are shown with the currency symbol: when one is set (CurrencyConfig.symbol). */
    public static boolean useCurrencySymbol() {
        return app.config.CurrencyConfig.symbol != null && !app.config.CurrencyConfig.symbol.isEmpty();
    }

    /** The device's CPU architecture family ("arm", "arm64", "x86", "x86_64"), from its first supported ABI. */
    public static String getCpuArch() {
        String abi = android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "";
        return abi.startsWith("arm64") ? "arm64" : abi.startsWith("arm") ? "arm" : abi;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_TAG, DEFAULT_INTERVAL);
    }

    public static boolean isFastClick(String tag) {
        return isFastClick(tag, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(String tag, long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(tag);
        lastClicks.put(tag, now);
        return last != null && now >= last && now - last < intervalMillis;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isFastClickOn(String tag) {
        return isFastClick(tag);
    }

    public static boolean isFastClickWithin(String tag, long intervalMillis) {
        return isFastClick(tag, intervalMillis);
    }

    public static synchronized void resetClick(String tag) {
        lastClicks.remove(tag);
    }

    public static synchronized void reset() {
        lastClicks.clear();
    }

    public static void resetFastClick() {
        reset();
    }

    public static void resetClickGuard() {
        reset();
    }

    // ---- soft keyboard ----

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hideSoftInput(view);
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    // ---- device and app ----

    /** A dotted IPv4 address such as 192.168.1.20. */
    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /** The device's own IPv4 address on the network, "" when it has none. */
    public static String getDeviceAddress() {
        try {
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress address : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (java.net.SocketException | NullPointerException e) {
            Log.w("ClickUtil", "no network address", e);
        }
        return "";
    }

    public static boolean isAppInstalled(String packageName) {
        return isAppInstalled(cn.valririo.www.app.ManagerApp.getInstance(), packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The remark of the sale in progress, sent with its payments. */
    public static String getRemark() {
        return app.config.AppState.sellingManager.sellingData.remark;
    }

    public static String getVersionName() {
        return RemarkUtil.getVersionName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width (x) and height (y) in pixels. */
    public static android.graphics.Point getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new android.graphics.Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Logs a step with the caller's place. */
    public static void trace(String message) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        String where = stack.length > 3 ? stack[3].getClassName() + "." + stack[3].getMethodName() : "";
        Log.d("trace", where + ": " + message);
    }

    /** The app runs in English (the local English version). */
    public static boolean isEnLocalVersion() {
        return app.config.GlobalConfig.language != null && app.config.GlobalConfig.language.startsWith("en");
    }

    /** The folder of this device under its account's folder on the AI file store (the device's serial). */
    public static String getSubDir() {
        return cn.valririo.www.app.ManagerApp.deviceSn;
    }

    /** A discount as the percent printed (85 = 85%); none (null) is 100. Discounts are kept as percents. */
    public static java.math.BigDecimal getDiscountPercent(java.math.BigDecimal discount) {
        return discount == null ? new java.math.BigDecimal(100) : discount.stripTrailingZeros();
    }

    /** A discount as the part of the price paid (85% is 0.85); none (null) is 1. Discounts are kept as percents. */
    public static java.math.BigDecimal toDiscountValue(java.math.BigDecimal discount) {
        return getDiscountPercent(discount).divide(DecimalUtil.HUNDRED);
    }

    /** A discount between its stored percent and the form it is entered/shown in (the other form in discount mode). */
    public static java.math.BigDecimal convertDiscount(java.math.BigDecimal discount) {
        return isDiscountMode() ? new java.math.BigDecimal(100).subtract(discount) : discount;
    }

    /** Whether discounts are entered as the part taken off (15 for 85%): the reverse discount mode. */
    public static boolean isDiscountMode() {
        return isReverseDiscountMode();
    }

    /** The ticket stores the rounding as the amount wiped (total minus due, DiscountCalculator / PayFragment), as 整单抹零 prints it; no store or device setting turns the sign. */
    public static boolean isRoundingNegated() {
        return false;
    }

    /** The e-invoice platform (Taiwan's) can be used: the Taiwan edition. */
    public static boolean isAvailable() {
        return app.config.AppState.isTaiwan();
    }

    /** Prompt sounds (scan failed, no product ...) are on: device setting, on until turned off. */
    public static boolean canPlaySound() {
        return ManagerApp.getInstance().getSharedPreferences("device_settings", Context.MODE_PRIVATE).getBoolean("soundEnabled", true);
    }

    /** The new-order alert is on: device setting, on until turned off. */
    public static boolean canPlayOrderSound() {
        return ManagerApp.getInstance().getSharedPreferences("device_settings", Context.MODE_PRIVATE).getBoolean("orderSoundEnabled", true);
    }

    /** The new web-order alert is on: device setting, on until turned off. */
    public static boolean canPlayWebOrderSound() {
        return ManagerApp.getInstance().getSharedPreferences("device_settings", Context.MODE_PRIVATE).getBoolean("webOrderSoundEnabled", true);
    }

    /** Whether the file at path is an installable package (an .apk the package manager can read). */
    public static boolean isInstallable(String path) {
        return path != null && path.endsWith(".apk")
                && ManagerApp.getInstance().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    private static volatile long lastUserAction;

    /** Notes the time of the cashier's last key or touch (the idle timers count from it). */
    public static void recordUserAction() {
        lastUserAction = System.currentTimeMillis();
    }

    /** Seconds of idleness after which the self-service till shows its ads: device setting, 0 (off) until set. */
    public static int getHysAdTime() {
        return ManagerApp.getInstance().getSharedPreferences("device_settings", Context.MODE_PRIVATE).getInt("hysAdTime", 0);
    }

    /** Stands for the device models whose web-order rows show the state without the receive label; this host is none of them. */
    public static boolean isReceiveViewHidden() {
        return false;
    }

    /**
     * Whether the device has an app for the account page's links: 0 the website, 1 a phone number,
     * 2 a QQ chat (uri the link; null for the website's kind).
     */
    public static boolean canHandle(int type, String uri) {
        String link = uri != null ? uri : "http://";
        if (type == 2 && !link.startsWith("mqqwpa")) {
            link = "mqqwpa://im/chat";
        }
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link));
        return intent.resolveActivity(cn.valririo.www.app.ManagerApp.getInstance().getPackageManager()) != null;
    }

    /** This device's number: made once and kept on the device. */
    public static String getDeviceUid() {
        android.content.SharedPreferences prefs = cn.valririo.www.app.ManagerApp.getInstance()
                .getSharedPreferences("device_settings", android.content.Context.MODE_PRIVATE);
        String uid = prefs.getString("deviceUid", null);
        if (uid == null) {
            uid = java.util.UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceUid", uid).apply();
        }
        return uid;
    }

    /** The calling code's stack (one frame a line), for the log. */
    public static String getCallStack() {
        StringBuilder stack = new StringBuilder();
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        for (int i = 3; i < frames.length && i < 13; i++) {
            stack.append(frames[i]).append('\n');
        }
        return stack.toString();
    }

    /** A discount is entered as the part taken off (0 = none) instead of the part paid (100 = none, the Chinese 折): in a language other than Chinese. */
    public static boolean isReverseDiscountMode() {
        return !String.valueOf(app.config.GlobalConfig.language).startsWith("zh");
    }

    /** Hears how many cameras the device has. */
    public interface CameraCountListener {
        void onCameraCount(int count);
    }

    /** Tells listener how many cameras the device has now. */
    public static void observeCameraCount(CameraCountListener listener) {
        int count = 0;
        android.hardware.camera2.CameraManager manager = (android.hardware.camera2.CameraManager)
                cn.valririo.www.app.ManagerApp.getInstance().getSystemService(android.content.Context.CAMERA_SERVICE);
        try {
            if (manager != null) {
                count = manager.getCameraIdList().length;
            }
        } catch (android.hardware.camera2.CameraAccessException e) {
            count = 0;
        }
        listener.onCameraCount(count);
    }

    /** The search field takes the keys without raising the soft keyboard when the screen opens. */
    public static void setupKeyboard(Activity activity, android.widget.EditText editText) {
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
    }

    /** The folder files the app downloads are kept in. */
    public static String getDownloadPath() {
        return FileUtil.getStorageRoot() + java.io.File.separator + "download";
    }

    /** A discount rate as the other form reads it: in reverse mode the part taken off becomes the part paid and back. */
    public static java.math.BigDecimal normalizeDiscount(java.math.BigDecimal discount) {
        return isReverseDiscountMode() ? DecimalUtil.HUNDRED.subtract(discount) : discount;
    }
}

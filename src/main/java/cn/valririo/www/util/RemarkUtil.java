package cn.valririo.www.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.valririo.www.app.ManagerApp;

import java.util.Currency;
import java.util.Locale;

/**
 * Facts about the installed app and the device: name and version for the upgrade checks, the
 * device model, the network state and the currency symbol of the device's locale.
 */
public class RemarkUtil {

    private static PackageInfo packageInfo() {
        Context context = ManagerApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppName() {
        Context context = ManagerApp.getInstance();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** The version name; the upgrade checks compare it with the server's edition text. */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVerCode() {
        return getVersionName();
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", compared with expiry date-times. */
    public static String getTimeNow() {
        return DateUtil.getDateTimeStr();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The device is online. */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device model, e.g. "V2PRO". */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The currency symbol of the device's locale ("¥" for zh_CN). */
    public static String getCurrencySymbol(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            return Currency.getInstance(locale).getSymbol(locale);
        } catch (IllegalArgumentException e) {
            return "¥";
        }
    }

    /** An intent for the log: its action and extras (null as "null"). */
    public static String describe(android.content.Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        android.os.Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }

    /** An amount to the cent (half up). */
    public static java.math.BigDecimal roundAmount(java.math.BigDecimal amount) {
        return amount == null ? null : amount.setScale(2, java.math.RoundingMode.HALF_UP);
    }
}

package cn.valririo.www.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's page in the device's app market, where one is installed. */
public class MarketUtil {

    public static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}

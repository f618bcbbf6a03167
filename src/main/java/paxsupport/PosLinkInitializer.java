package paxsupport;

import android.content.Context;

import com.pax.poslink.CommSetting;

import logger.AppLogger;

/** Readies the PAX SDK for a terminal reached by the given settings, under the given device name. */
public class PosLinkInitializer {

    public static void init(Context context, CommSetting setting, String deviceName) {
        AppLogger.getInstance().log("PAX POSLink", setting.getType(), setting.getDestIP(), setting.getDestPort(), deviceName);
    }
}

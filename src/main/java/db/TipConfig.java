package db;

import app.hang.DeviceSettings;

/** Whether the checkout offers the tip (gratuity) key: the store's web-order tip setting. */
public class TipConfig {
    public static final TipConfig INSTANCE = new TipConfig();

    public boolean isEnabled() {
        return DeviceSettings.isWebOrderTipEnabled();
    }
}

package cleanup;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/**
 * clear() removes the settings kept outside DeviceSettings (the main-screen and web-order values) when
 * all settings are reset.
 */
public class SettingsCleaner {

    public static void clear() {
        ManagerApp.getInstance().getSharedPreferences("flow_service", Context.MODE_PRIVATE).edit().clear().apply();
    }
}

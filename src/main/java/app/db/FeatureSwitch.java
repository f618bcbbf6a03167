package app.db;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;

/** The customer-subsidy feature switch of this till (device preferences; nothing in the code sets it: on, as for a store that uses subsidies). */
public class FeatureSwitch {

    private static final FeatureSwitch INSTANCE = new FeatureSwitch();

    public static FeatureSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return ManagerApp.getInstance().getSharedPreferences("feature_switch", Context.MODE_PRIVATE)
                .getBoolean("subsidy", true);
    }

    public void setEnabled(boolean enabled) {
        ManagerApp.getInstance().getSharedPreferences("feature_switch", Context.MODE_PRIVATE)
                .edit().putBoolean("subsidy", enabled).apply();
    }
}

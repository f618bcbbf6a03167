package cashier;

import android.app.Activity;

import app.config.AppState;
import cn.valririo.www.vo.SdkCashier;
import logging.AppLog;

/**
 * Keeps the signed-in cashier's settings for the home screen: init reads the login cashier from
 * AppState, release drops it.
 */
public class CashierSettingsImpl implements CashierSettings {

    private Activity activity;
    private SdkCashier cashier;

    public CashierSettingsImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init() {
        cashier = AppState.cashierData == null ? null : AppState.cashierData.getLoginCashier();
        AppLog.i("cashier settings", cashier == null ? null : cashier.getJobNumber());
    }

    @Override
    public void release() {
        cashier = null;
        activity = null;
    }
}

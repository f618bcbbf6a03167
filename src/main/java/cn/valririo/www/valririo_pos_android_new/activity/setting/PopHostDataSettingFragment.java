/*
 * A confirm dialog whose message and callback are fixed in the constructor. Confirming starts a
 * thread that clears the sync-finished flag, then prepares the sync and then begins it, in that
 * order.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.db.DbHelper;
import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The food edition's "sync the host's data" (account page): confirm pulls the store's data again. */
public class PopHostDataSettingFragment extends WarningDialogFragment {

    public PopHostDataSettingFragment() {
        message = cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.host_data_sync_confirm);
        setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                // This runs on its own thread so that the sync work does not hold up the main
                // thread after confirm.
                new Thread(() -> {
                    DeviceSettings.setSyncFinished(false);
                    DbHelper.prepareSync();
                    DbHelper.beginSync();
                }).start();
            }
        });
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.setting;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Asks before pulling all the store's data from the cloud again (account page); confirm reaches the callback. */
public class PopManualSync extends WarningDialogFragment {

    public PopManualSync() {
        title = cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.manual_sync_title);
        message = cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.manual_sync_confirm);
    }
}

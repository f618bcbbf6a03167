/*
 * Extends the warning dialog with an input field pre-filled with the stored server IP. Confirming
 * writes the trimmed text back through DeviceSettings.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hang.DeviceSettings;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The address of the host till this till forwards to (account page, food edition): typed and kept on the device. */
public class PopHostServerChangeFragment extends WarningDialogFragment {

    public PopHostServerChangeFragment() {
        message = cn.valririo.www.app.ManagerApp.getInstance().getString(R.string.host_server_change_hint);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        EditText ipEt = new EditText(requireActivity());
        ipEt.setId(R.id.ip_et);
        ipEt.setText(DeviceSettings.getServerIp());
        // The field goes into the parent of the message view at index 2. That parent must be a
        // LinearLayout with at least two children, or the cast or the addView call fails.
        LinearLayout root = (LinearLayout) dialog.findViewById(R.id.msg_tv).getParent();
        root.addView(ipEt, 2);
        // The callback is set here rather than in the constructor because it captures ipEt, which
        // exists only once the dialog has been built.
        setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                DeviceSettings.setServerIp(ipEt.getText().toString().trim());
            }
        });
        return dialog;
    }
}

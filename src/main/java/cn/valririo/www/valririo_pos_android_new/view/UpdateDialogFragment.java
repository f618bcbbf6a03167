/*
 * Shows a dialog that cannot be cancelled, with a progress bar and a percent label. The last
 * progress is kept in a field. setProgress can therefore be called before the dialog exists, and
 * the value is applied once onCreateDialog inflates the views.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Shows how far the new version's download has come. */
public class UpdateDialogFragment extends BaseDialogFragment {

    private ProgressBar progressBar;
    private TextView progressTv;
    private int progress;

    public static UpdateDialogFragment newInstance() {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        // Back presses and outside touches do not close it, so the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_update, null, false);
        progressBar = root.findViewById(R.id.progress_pb);
        progressTv = root.findViewById(R.id.progress_tv);
        // Shows any progress that was given before the views existed.
        setProgress(progress);
        dialog.setContentView(root);
        return dialog;
    }

    /** Percent downloaded. */
    public void setProgress(int progress) {
        this.progress = progress;
        // Before onCreateDialog the views are null, so only the field is stored.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The label shows the number with a percent sign, so 45 reads "45%".
            progressTv.setText(progress + "%");
        }
    }
}

/*
 * Shows a spinner with a message while a request tagged `tag` runs, and turns that tag's result
 * events into a closing step. onLoadingEvent takes only progress events of its own tag; status 1
 * closes the dialog by itself after a delay, and status 2 or 3 waits for the OK button. Either
 * way, close dismisses it and posts a reply carrying the tag, the status as callBackCode and the
 * last shown message. The cancel button instead posts actionCode 1. The finished flag stops later
 * events and the delayed cancel button once one path has started.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A waiting dialog bound to a request tag. It follows the LoadingEvents of its tag (see LoadingEvent) and,
 * when it closes on a result, posts a LoadingEvent with that tag and callBackCode = the result's status.
 * Type 1 gives it a cancel button (shown after cancelDelay seconds) that posts actionCode 1.
 */
public class LoadingDialog extends BaseDialogFragment {

    /**
     * Milliseconds a success stays on screen when the event gives no delay of its own: delayTime 0
     * gives 1000 ms, while delayTime 300 gives 300 ms.
     */
    private static final int SUCCESS_DELAY = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String tag;
    private CharSequence message;
    private int type;
    private int cancelDelay;
    private TextView msgTv;
    private ProgressBar progressBar;
    private Button okBtn;
    private Button cancelBtn;
    private boolean finished;

    public static LoadingDialog newInstance(String tag, CharSequence message) {
        return newInstance(tag, message, 0, 0);
    }

    public static LoadingDialog newInstance(String tag, CharSequence message, int type, int cancelDelay) {
        LoadingDialog dialog = new LoadingDialog();
        dialog.tag = tag;
        dialog.message = message;
        dialog.type = type;
        dialog.cancelDelay = cancelDelay;
        // Back and outside taps do not close it, so the flow ends through the buttons or a success
        // event.
        dialog.setCancelable(false);
        return dialog;
    }

    public String getLoadingTag() {
        return tag;
    }

    public CharSequence getMessage() {
        // Before the dialog is built the view is missing, so the message given at creation is
        // returned instead.
        return msgTv != null ? msgTv.getText() : message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_loading, null, false);
        msgTv = root.findViewById(R.id.msg_tv);
        progressBar = root.findViewById(R.id.progress_bar);
        okBtn = root.findViewById(R.id.ok_btn);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        msgTv.setText(message);
        okBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        cancelBtn.setOnClickListener(v -> {
            LoadingEvent event = new LoadingEvent();
            event.setTag(tag);
            event.setActionCode(1);
            finished = true;
            dismissAllowingStateLoss();
            BusProvider.getInstance().post(event);
        });
        if (type == 1) {
            // cancelDelay is in seconds: with 5, the cancel button appears after 5000 ms, unless a
            // result has finished the dialog by then.
            handler.postDelayed(() -> {
                if (!finished) {
                    cancelBtn.setVisibility(View.VISIBLE);
                }
            }, cancelDelay * 1000L);
        }
        dialog.setContentView(root);
        return dialog;
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Replies carry a callBackCode and cancels an actionCode, so the dialog's own posts from
        // close and the cancel button are ignored here, as are events of other tags.
        if (finished || event.getCallBackCode() != 0 || event.getActionCode() != 0 || !TextUtils.equals(tag, event.getTag())) {
            return;
        }
        int status = event.getStatus();
        if (msgTv != null && event.getMsg() != null) {
            msgTv.setText(event.getMsg());
        }
        if (status == 1) {
            finished = true;
            progressBar.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            handler.postDelayed(() -> close(1), event.getDelayTime() > 0 ? event.getDelayTime() : SUCCESS_DELAY);
        } else if (status == 2 || status == 3) {
            finished = true;
            progressBar.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
            okBtn.setOnClickListener(v -> close(status));
        }
    }

    private void close(int callBackCode) {
        dismissAllowingStateLoss();
        LoadingEvent back = new LoadingEvent();
        back.setTag(tag);
        back.setCallBackCode(callBackCode);
        back.setMsg(msgTv != null ? msgTv.getText().toString() : null);
        BusProvider.getInstance().post(back);
    }

    @Override
    public void onDestroy() {
        // Drops the pending close and cancel-button runnables so none of them touches the views of
        // a destroyed dialog.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** The request is sent again under another tag (a follow-up step): the dialog follows that tag from now on. */
    public void setRetryTag(String retryTag) {
        // Later events are matched against the new tag, and close posts its reply under it too.
        this.tag = retryTag;
    }
}

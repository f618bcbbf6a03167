/*
 * Modal confirmation dialog with a title, an info text and cancel/commit buttons, built on
 * BaseDialog with the customerDialog style. onCreate sets the layout, applies initWindow and binds
 * the views through ButterKnife; after that, button clicks reach onClick. Each button hands its
 * outcome to the base dialog and then closes it through the overridden dismiss, which also clears
 * any pending dismissTask.
 */
package cn.valririo.www.valririo_pos_android_new.kds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

import app.kds.common.BaseDialog;

public class DialogOperateTip extends BaseDialog {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.commit_btn)
    Button commitBtn;

    private int countdownSeconds = 10;
    private Handler handler;
    private Runnable dismissTask;
    private Context context;

    public DialogOperateTip(Context context) {
        super(context, R.style.customerDialog);
        this.context = context;
        // The back key cannot close the dialog, so it closes through the buttons or a direct
        // dismiss() call.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Removes a scheduled dismissTask from the handler when both are set, so a queued
        // auto-close cannot run after the dialog has already closed.
        if (handler != null && dismissTask != null) {
            handler.removeCallbacks(dismissTask);
        }
        super.dismiss();
    }

    @OnClick({R.id.cancel_btn, R.id.commit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                // Cancel reports through the base dialog's notifyCancel before closing.
                notifyCancel();
                dismiss();
                break;
            case R.id.commit_btn:
                // Commit reports a null result through setResultData, then closes the same way as
                // cancel.
                setResultData(null);
                dismiss();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before ButterKnife.bind, because binding looks the views up
        // by id in the content. Until onCreate has run, every bound field, infoTv included, is
        // null.
        setContentView(R.layout.dialog_operate_tip);
        initWindow(this);
        ButterKnife.bind(this);
    }

    public static DialogOperateTip newInstance(Context context) {
        return new DialogOperateTip(context);
    }

    public void setInfo(String info) {
        // Needs infoTv to be bound, so call this only after onCreate has run (triggered by
        // show()); called earlier, it throws a NullPointerException.
        infoTv.setText(info);
    }
}

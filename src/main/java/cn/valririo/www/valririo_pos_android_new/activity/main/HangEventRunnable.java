/*
 * Turns a hang result event into user feedback. It first dismisses the activity's loading
 * indicator, then chooses a branch by result code and event type. For most branches it posts a
 * LoadingEvent on the bus and clears the matching loading tag; for a paid self-order it shows a
 * popup instead. Types 0 and 2 are handled on both success and failure. Type 8 is handled only on
 * success and only when self-order is supported. Any other type just dismisses the loading.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.config.AppState;
import logging.AppLog;
import app.db.AiRegisterUploader;
import resources.ImageOptions;

import java.math.BigDecimal;

class HangEventRunnable implements Runnable {
    final MainActivity activity;
    final HangEvent hangEvent;

    HangEventRunnable(MainActivity activity, HangEvent event) {
        this.activity = activity;
        this.hangEvent = event;
    }

    @Override
    public void run() {
        // Dismissed before branching, so the indicator also goes away for types with no further
        // handling.
        activity.dismissLoading();
        int type = hangEvent.getType();
        // 112233 is the result code of a successful hang
        if (hangEvent.getResult() == 112233) {
            if (type == 0) {
                // Status 1 marks success. The tag is logTag plus a per-type suffix, and it is
                // cleared on the activity right after the event is posted.
                String tag = activity.logTag + "clientHang";
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(1);
                event.setMsg(ImageOptions.getString(R.string.client_hanged));
                BusProvider.getInstance().post(event);
                activity.clearLoadingTag(tag);
            } else if (type == 2) {
                // Same success flow as type 0, using the "clientHangAdd" tag and its own success
                // text.
                String tag = activity.logTag + "clientHangAdd";
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(1);
                event.setMsg(ImageOptions.getString(R.string.client_add_to_success));
                BusProvider.getInstance().post(event);
                activity.clearLoadingTag(tag);
            } else if (type == 8 && DeviceUtil.isSelfOrderSupported()) {
                // Searches AppState.hangReceipts for the receipt whose uid matches the paid order.
                // Only the first match is used, and that receipt's first table supplies the name.
                // With no match, nothing is shown.
                HangPaymentInfo info = hangEvent.getHangPaymentInfo();
                BigDecimal payAmount = info.getPayAmount();
                long hangUid = info.getHangOrderUid();
                for (int i = 0; i < AppState.hangReceipts.size(); i++) {
                    HangReceipt receipt = AppState.hangReceipts.get(i);
                    if (receipt.getUid() == hangUid) {
                        String tableName = receipt.getSdkRestaurantTables().get(0).getName();
                        HangEventRunnable self = this;
                        // The popup is delayed 50 ms on the app handler, and showPaySuccess
                        // rechecks isActive when it finally runs.
                        ManagerApp.getInstance().getHandler().postDelayed(() -> self.showPaySuccess(tableName, payAmount), 50);
                        break;
                    }
                }
            }
        } else {
            // Status 2 marks failure.
            if (type == 0) {
                String msg = hangEvent.getMsg();
                AppLog.i("XXXXX errorMsg = " + msg + ", ? = " + msg.equals(AiRegisterUploader.REPEAT_MSG));
                String tag = activity.logTag + "clientHang";
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                // A "repeat" message is replaced by localized text carrying the current mark
                // number, and the event is flagged with type 1. Any other message is shown
                // verbatim.
                if (msg.equals("repeat")) {
                    event.setMsg(activity.getString(R.string.markno_repeat_loading, AppState.sellingManager.sellingData.markNo));
                    event.setType(1);
                } else {
                    event.setMsg(msg);
                }
                BusProvider.getInstance().post(event);
                activity.clearLoadingTag(tag);
            } else if (type == 2) {
                // A type 2 failure passes the message through unchanged, with no special case.
                String msg = hangEvent.getMsg();
                String tag = activity.logTag + "clientHangAdd";
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                event.setMsg(msg);
                BusProvider.getInstance().post(event);
                activity.clearLoadingTag(tag);
            }
        }
    }

    /**
     * Shows the success popup only while the activity is active. The popup's action is handled by
     * PaySuccessDialogListener.
     */
    private void showPaySuccess(String tableName, BigDecimal payAmount) {
        if (activity.isActive()) {
            activity.hintPopup.showWithAction(activity.getWindow().getDecorView(),
                    activity.getString(R.string.self_order_pay_success, tableName, DecimalUtil.format(payAmount)),
                    new PaySuccessDialogListener(this));
        }
    }
}

// Stand-in for the Tyro terminal adapter (Tyro's SDK and terminal pairing are served by no registry, and no Tyro
// terminal is reachable here): every operation ends at once, refused, with the terminal reported not connected.
package app.payment;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PayResult;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.util.PayViewHolder;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;

public class TyroPayHandler extends PaymentHandler {

    @Override
    public void init(BaseExtPayActivity baseExtPayActivity, PayViewHolder payViewHolder) {
        this.activity = baseExtPayActivity;
        this.viewHolder = payViewHolder;
    }

    @Override
    public void start(int operation, PayData terminal, ReverseData primarySource, RefundData secondarySource, ReprintData receiptSource) {
        this.operation = operation;
        this.terminal = terminal;
    }

    @Override
    public void finish(String message, boolean result) {
        Intent data = new Intent();
        PayResult payResult = new PayResult();
        payResult.setResultCode(-1);
        payResult.setMessage(message);
        data.putExtra("payResultData", payResult);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    @Override
    public void pay() {
        finish("Tyro terminal not connected", false);
    }
}

/*
 * Implements every PaymentHandler callback as an empty body, so init, start, finish and pay can be
 * called in any order without touching an activity, a view or a device.
 */
package app.payment;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.util.PayViewHolder;

/**
 * 不执行任何操作的空实现。
 */
public class NoOpPaymentHandler extends PaymentHandler {
    /**
     * No activity, view holder or source is ever stored, so getPayCode2 inherited from the base
     * sees only null fields and returns -1.
     */
    @Override
    public void init(BaseExtPayActivity baseExtPayActivity, PayViewHolder payViewHolder) {
        //do nothing
    }

    @Override
    public void start(int operation, PayData terminal, ReverseData primarySource, RefundData secondarySource, ReprintData receiptSource) {
        //do nothing
    }

    @Override
    public void finish(String message, boolean result) {
        //do nothing
    }

    @Override
    public void pay() {
        //do nothing
    }
}

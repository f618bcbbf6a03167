/*
 * Defines the lifecycle every payment handler follows: init binds the activity and view holder,
 * start stores the operation code and its data, pay runs the operation, and finish ends it with a
 * message and a success flag. The protected fields keep that state between calls, and getPayCode2
 * reads them to choose which pay code a result carries.
 */
package app.payment;

import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PayViewHolder;

/**
 * 外部支付设备适配器的抽象基类：初始化、设置操作参数、结束与执行支付。
 */
public abstract class PaymentHandler {

    protected BaseExtPayActivity activity;
    protected PayViewHolder viewHolder;
    /**
     * Operation code and its data, stored by start in PaxPosLinkPaymentHandler; any of the four
     * data fields may be null, and getPayCode2 checks each before use.
     */
    protected int operation;
    protected PayData terminal;
    protected ReverseData primarySource;
    protected RefundData secondarySource;
    protected ReprintData receiptSource;

    /**
     * 优先取 PAX PosLink 支付方式的编码，否则取各来源中第一条第三方支付的编码，都没有时返回 -1。
     */
    protected int getPayCode2() {
        // A terminal whose pay methods are not PAX PosLink falls through to the source lists, e.g.
        // a terminal with a non-PAX method and no other source yields -1.
        if (terminal != null) {
            if (terminal.getPayMethod() != null && terminal.getPayMethod().isPaxPosLink())
                return terminal.getPayMethod().getCode();
            else if (terminal.getSecondPayMethod() != null && terminal.getSecondPayMethod().isPaxPosLink())
                return terminal.getSecondPayMethod().getCode();
        }
        if (primarySource != null && ListUtil.isNotEmpty(primarySource.getPayments())) {
            return primarySource.getPayments().get(0).getPayCode();
        } else if (secondarySource != null && ListUtil.isNotEmpty(secondarySource.getPayments())) {
            return secondarySource.getPayments().get(0).getPayCode();
        } else if (receiptSource != null && ListUtil.isNotEmpty(receiptSource.getPayments())) {
            return receiptSource.getPayments().get(0).getPayCode();
        }
        return -1;
    }

    public abstract void init(BaseExtPayActivity baseExtPayActivity, PayViewHolder payViewHolder);

    public abstract void start(int operation, PayData terminal, ReverseData primarySource, RefundData secondarySource, ReprintData receiptSource);

    public abstract void finish(String message, boolean result);

    public abstract void pay();
}

package cn.valririo.www.hardware.payment_equipment;

import java.io.Serializable;

/** The payment in progress on a payment device or service. */
public class PayData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The trade number the payment is sent under (a new one for each face-payment attempt). */
    public long tradeNo;
}

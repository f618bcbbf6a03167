package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/** KPay's answer about a paid order: its transaction and reference numbers and our order number (outTradeNO). */
public class KPayQuery implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transactionNo;
    private String refNo;
    private String outTradeNO;

    public String getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getOutTradeNO() {
        return outTradeNO;
    }

    public void setOutTradeNO(String outTradeNO) {
        this.outTradeNO = outTradeNO;
    }
}

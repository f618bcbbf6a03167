package cn.valririo.www.http.pay.kpay.bean;

import java.io.Serializable;

/** What the KPay screen hands back: the paid order's query, and whether the local pre-order is to be cleared (default yes). */
public class KPayResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private KPayQuery kPayQuery;
    private boolean clearLocalPreOrder = true;

    public KPayQuery getKPayQuery() {
        return kPayQuery;
    }

    public void setKPayQuery(KPayQuery kPayQuery) {
        this.kPayQuery = kPayQuery;
    }

    public boolean getClearLocalPreOrder() {
        return clearLocalPreOrder;
    }

    public void setClearLocalPreOrder(boolean clearLocalPreOrder) {
        this.clearLocalPreOrder = clearLocalPreOrder;
    }
}

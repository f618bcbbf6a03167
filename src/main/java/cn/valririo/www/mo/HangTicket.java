/*
 * Adds to HangJob a socket hang order plus a type, a hang action, a mark number and an account.
 * Only the order has a getter; the rest are write-only here. Unset ints read 0 and unset strings
 * read null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class HangTicket extends HangJob implements Serializable {
    private static final long serialVersionUID = 1L;

    private SocketHangOrder sdkSocketOrder;
    private int type;
    private int hangAction;
    private String markNO;
    private String account;

    public SocketHangOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setSdkSocketOrder(SocketHangOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

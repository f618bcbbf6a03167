/*
 * Getter-only serializable bean carrying memberPayMoney as a String rather than a number.
 */
package cn.valririo.www.mo.palmLife;

import java.io.Serializable;

public class PalmLifeUploadOrderResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String memberPayMoney;

    public String getMemberPayMoney() {
        return memberPayMoney;
    }
}

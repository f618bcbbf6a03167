/*
 * Carries int type and result codes, a HangPaymentInfo, a message string and a long sameId.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.HangPaymentInfo;
import java.io.Serializable;

public class HangEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    /**
     * setResult sets this result code and getResult reads it; it is 0 when never set.
     */
    private int result;
    private HangPaymentInfo hangPaymentInfo;
    private String msg;
    private long sameId;

    public int getType() {
        return type;
    }

    public int getResult() {
        return result;
    }

    public HangPaymentInfo getHangPaymentInfo() {
        return hangPaymentInfo;
    }

    public String getMsg() {
        return msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * sameId is a primitive long, so it reads 0 until it is set.
     */
    public void setSameId(long sameId) {
        this.sameId = sameId;
    }
}

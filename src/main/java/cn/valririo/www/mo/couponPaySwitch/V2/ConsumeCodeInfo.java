/*
 * Pairs a coupon code with a count to consume. The no-arg constructor leaves code null and
 * consumeCount 0, and there are no setters.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

public class ConsumeCodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private int consumeCount;

    public ConsumeCodeInfo() {
    }

    public ConsumeCodeInfo(String code, int consumeCount) {
        this.code = code;
        this.consumeCount = consumeCount;
    }

    public String getCode() {
        return code;
    }

    public int getConsumeCount() {
        return consumeCount;
    }
}

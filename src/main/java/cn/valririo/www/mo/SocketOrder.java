/*
 * Pairs one web order with an int state, both set and read through plain accessors.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.web_order.SdkSocketOrder;
import java.io.Serializable;

public class SocketOrder implements Serializable {
    private SdkSocketOrder sdkSocketOrder;
    /**
     * Starts at 0 until setState is called.
     */
    private int state;

    public SdkSocketOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SdkSocketOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

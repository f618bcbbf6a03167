/*
 * Carries web orders: an int type, a local-send flag, a list of ProductOrderAndItems and a
 * creation time. For refunds it also holds a flag and a list of SyncProductOrderRefundRequest.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.io.Serializable;
import java.util.List;

public class WebOrderEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private boolean localSend;
    private List<ProductOrderAndItems> productOrderAndItems;
    /**
     * creatTime is a primitive long, so an unset time reads 0.
     */
    private long creatTime;
    /**
     * eshopOrderRefundWeb and productOrderRefundRequests have getters only here, so they read
     * false and null on a new instance.
     */
    private boolean eshopOrderRefundWeb;
    private List<SyncProductOrderRefundRequest> productOrderRefundRequests;

    public int getType() {
        return type;
    }

    public boolean isLocalSend() {
        return localSend;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public boolean isEshopOrderRefundWeb() {
        return eshopOrderRefundWeb;
    }

    public List<SyncProductOrderRefundRequest> getProductOrderRefundRequests() {
        return productOrderRefundRequests;
    }

    public void setLocalSend(boolean localSend) {
        this.localSend = localSend;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through
     * getProductOrderAndItems.
     */
    public void setProductOrderAndItems(List<ProductOrderAndItems> productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}

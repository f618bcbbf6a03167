/*
 * Carries two lists of ProductOrderAndItems, one named for inserted orders and one for cancelled
 * orders. Both are read through getters and are null on a new instance.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.io.Serializable;
import java.util.List;

public class TakeOutOrderEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ProductOrderAndItems> insertOrderList;
    private List<ProductOrderAndItems> cancelOrderList;

    public List<ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public List<ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }
}

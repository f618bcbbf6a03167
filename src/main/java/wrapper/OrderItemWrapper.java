package wrapper;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** One web order as a row of the order list. */
public class OrderItemWrapper {
    private final ProductOrderAndItems order;

    public OrderItemWrapper(ProductOrderAndItems order) {
        this.order = order;
    }

    public ProductOrderAndItems getOrder() {
        return order;
    }
}

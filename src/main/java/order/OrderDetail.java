package order;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** One web order shown as a detail row (its refund application, amounts and delivery). */
public class OrderDetail {
    private final ProductOrderAndItems productOrderAndItems;

    public OrderDetail(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }
}

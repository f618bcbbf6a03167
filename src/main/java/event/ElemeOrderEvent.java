package event;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** A new Eleme takeout order of a low-income order source, posted on the bus when it comes in. */
public class ElemeOrderEvent {
    private final ProductOrderAndItems order;

    public ElemeOrderEvent(ProductOrderAndItems order) {
        this.order = order;
    }
}

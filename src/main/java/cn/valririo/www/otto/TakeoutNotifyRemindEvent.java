/*
 * Carries one reminder: its type string, the ProductOrderAndItems it concerns and an info string.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.io.Serializable;

public class TakeoutNotifyRemindEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private ProductOrderAndItems productOrderAndItems;
    private String info;
    private String type;

    /**
     * Leaves type, order and info all null.
     */
    public TakeoutNotifyRemindEvent() {
    }

    /** As the reminder scan sends it: the reminder's type ("173" preparation), the order, the reminder's data (JSON). */
    public TakeoutNotifyRemindEvent(String type, ProductOrderAndItems productOrderAndItems, String info) {
        this.info = info;
        this.productOrderAndItems = productOrderAndItems;
        this.type = type;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public String getInfo() {
        return info;
    }

    /**
     * The type is a String, so compare it with equals rather than ==.
     */
    public String getType() {
        return type;
    }
}

package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.io.Serializable;

public class TakeoutNotifyRemindEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private ProductOrderAndItems productOrderAndItems;
    private String info;
    private int type;

    public TakeoutNotifyRemindEvent() {
    }

    public TakeoutNotifyRemindEvent(String info, ProductOrderAndItems productOrderAndItems, String arg2) {
        this.info = info;
        this.productOrderAndItems = productOrderAndItems;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }
}

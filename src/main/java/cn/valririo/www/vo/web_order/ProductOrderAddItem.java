package cn.valririo.www.vo.web_order;

import java.io.Serializable;

public class ProductOrderAddItem implements Serializable {
    private static final long serialVersionUID = 1L;


    public static ProductOrderAddItem fromProductOrderItem(Item a0, boolean a1) { // TODO behaviour
        return null;
    }
}

package cn.valririo.www.valririo_pos_android_new.main.v2.mo.productEnterWarehouse;

import java.io.Serializable;

public class ProductEnterWarehouseItemData implements Serializable {
    private static final long serialVersionUID = 1L;
}

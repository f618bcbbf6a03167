package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ProductionEnterWarehouseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer enterWarehouseUserId;
    private String enterWarehouseUserName;

    public Integer getEnterWarehouseUserId() {
        return enterWarehouseUserId;
    }

    public String getEnterWarehouseUserName() {
        return enterWarehouseUserName;
    }
}

package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class EnterWarehouseWorkshopResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enterWarehouseType;
    private List<Object> workshopUserList;
    private List<Object> warehouseUserList;
    private Integer defaultUserId;
    private String noDefaultReason;

    public int getEnterWarehouseType() {
        return enterWarehouseType;
    }

    public List<Object> getWorkshopUserList() {
        return workshopUserList;
    }

    public List<Object> getWarehouseUserList() {
        return warehouseUserList;
    }

    public Integer getDefaultUserId() {
        return defaultUserId;
    }

    public String getNoDefaultReason() {
        return noDefaultReason;
    }

    public void setEnterWarehouseType(int enterWarehouseType) {
        this.enterWarehouseType = enterWarehouseType;
    }
}

/*
 * Serializable bean holding two lists of v1 WarehouseAccount entries, a default user id and a text
 * reason, all getter-only. An int enterWarehouseType is the only field with a setter.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class EnterWarehouseWorkshopResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enterWarehouseType;
    /**
     * Returned as the stored reference; null unless it is filled from outside the class, since no
     * setter exists.
     */
    private List<cn.valririo.www.mo.process.v1.WarehouseAccount> workshopUserList;
    private List<cn.valririo.www.mo.process.v1.WarehouseAccount> warehouseUserList;
    /**
     * Boxed Long, so getDefaultUserId can return null, whereas enterWarehouseType reads 0 when
     * unset.
     */
    private Long defaultUserId;
    private String noDefaultReason;

    public int getEnterWarehouseType() {
        return enterWarehouseType;
    }

    public List<cn.valririo.www.mo.process.v1.WarehouseAccount> getWorkshopUserList() {
        return workshopUserList;
    }

    public List<cn.valririo.www.mo.process.v1.WarehouseAccount> getWarehouseUserList() {
        return warehouseUserList;
    }

    public Long getDefaultUserId() {
        return defaultUserId;
    }

    public String getNoDefaultReason() {
        return noDefaultReason;
    }

    public void setEnterWarehouseType(int enterWarehouseType) {
        this.enterWarehouseType = enterWarehouseType;
    }
}

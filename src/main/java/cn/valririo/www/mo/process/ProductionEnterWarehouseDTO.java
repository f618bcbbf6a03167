/*
 * Identifies one production output to be put into a warehouse by its production uid, along with
 * the user doing it. It is built from a ProcessOrderItemProductionResponseDTO, then given a user
 * id, and compares equal by production uid alone.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ProductionEnterWarehouseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long enterWarehouseUserId;
    private String enterWarehouseUserName;
    private Long itemProductionUid;

    public Long getEnterWarehouseUserId() {
        return enterWarehouseUserId;
    }

    public String getEnterWarehouseUserName() {
        return enterWarehouseUserName;
    }

    public void setEnterWarehouseUserId(Long enterWarehouseUserId) {
        this.enterWarehouseUserId = enterWarehouseUserId;
    }

    public Long getItemProductionUid() {
        return itemProductionUid;
    }

    /**
     * Leaves every field null, so all objects built this way compare equal and hash to 0 through
     * Objects.hashCode.
     */
    public ProductionEnterWarehouseDTO() {
    }

    /** The output of one production log entry, to be put into a warehouse. */
    public ProductionEnterWarehouseDTO(ProcessOrderItemProductionResponseDTO production) {
        // Throws NullPointerException if production is null. The user id is not copied and stays
        // null until setEnterWarehouseUserId.
        this.itemProductionUid = production.getItemProductionUid();
        this.enterWarehouseUserName = production.getEnterWarehouseUserName();
    }

    /** Two entries are the same output when they name the same production log entry. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductionEnterWarehouseDTO
                && java.util.Objects.equals(itemProductionUid, ((ProductionEnterWarehouseDTO) o).itemProductionUid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(itemProductionUid);
    }
}

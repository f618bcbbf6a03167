/*
 * Describes a rough bill of materials: its name, uid, audit time, main material and a multiplier,
 * plus two lists of the same material type, one of consumed materials and one of productions. Only
 * the multiplier can be set here.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class RoughBomDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<RoughBomConsumeMaterialDTO> consumeMaterialList;

    private BigDecimal mulQty;

    private String name;

    private String mainMaterialName;

    private String auditTime;

    private String mainMaterialBarcode;

    private String mainMaterialUnitName;

    /**
     * Shares its element type with consumeMaterialList, so each entry carries a materialType code.
     */
    private List<RoughBomConsumeMaterialDTO> productionList;

    /**
     * A primitive long, so a uid never filled reads 0.
     */
    private long uid;

    public List<RoughBomConsumeMaterialDTO> getConsumeMaterialList() {
        return consumeMaterialList;
    }

    public BigDecimal getMulQty() {
        return mulQty;
    }

    public String getName() {
        return name;
    }

    public String getMainMaterialName() {
        return mainMaterialName;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public String getMainMaterialBarcode() {
        return mainMaterialBarcode;
    }

    public String getMainMaterialUnitName() {
        return mainMaterialUnitName;
    }

    public List<RoughBomConsumeMaterialDTO> getProductionList() {
        return productionList;
    }

    public long getUid() {
        return uid;
    }

    public void setMulQty(BigDecimal mulQty) {
        this.mulQty = mulQty;
    }
}

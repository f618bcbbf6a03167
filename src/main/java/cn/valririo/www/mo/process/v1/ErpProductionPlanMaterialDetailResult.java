package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/** The materials a production plan needs (用料汇总), each with the quantity still to issue. */
public class ErpProductionPlanMaterialDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Material> list;

    public List<Material> getList() {
        return list;
    }

    /** One material of the summary. */
    public static class Material implements Serializable {
        private static final long serialVersionUID = 1L;

        public Long productUid;
        public String productName;
        public String productUnitName;
        public BigDecimal shouldQuantity;
    }
}

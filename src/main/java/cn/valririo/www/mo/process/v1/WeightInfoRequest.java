package cn.valririo.www.mo.process.v1;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WeightInfoRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal elemEndQty;
    private BigDecimal auxiliaryQuantity;
    private long processUid;
    private long uid;
    private long productUid;
    private Integer workshopUserId;
    private String productUnitName;
    private List<Object> productBatchList;
    private String feedingNumber;
    private String productionPortion;
    private BigDecimal adviceQuantity;
    private String attachment;

    public BigDecimal getElemEndQty() {
        return elemEndQty;
    }

    public void setElemEndQty(BigDecimal elemEndQty) {
        this.elemEndQty = elemEndQty;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setProcessUid(long processUid) {
        this.processUid = processUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setWorkshopUserId(Integer workshopUserId) {
        this.workshopUserId = workshopUserId;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductBatchList(List<Object> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setFeedingNumber(String feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public void setProductionPortion(String productionPortion) {
        this.productionPortion = productionPortion;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}

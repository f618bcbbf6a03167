/*
 * Collects what a weighing step sends: quantities, the process, product and workshop user ids, the
 * unit name, the batches used, a feeding count, a portion, an advice quantity and an attachment.
 * Every field except elemEndQty can only be set here, so a caller builds the request through
 * setters and cannot read those values back from this class.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.ErpProcessAttachmentDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WeightInfoRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal elemEndQty;
    private BigDecimal auxiliaryQuantity;
    /**
     * processUid is a primitive long, while uid, productUid and workshopUserId are boxed. Only the
     * boxed ids can be left null; an unset processUid reads as 0.
     */
    private long processUid;
    private Long uid;
    private Long productUid;
    private Long workshopUserId;
    private String productUnitName;
    /**
     * setProductBatchList stores the given list by reference, so later changes to that list show
     * up in this request.
     */
    private List<ProductBatch> productBatchList;
    /**
     * An int that defaults to 0 if never set.
     */
    private int feedingNumber;
    private BigDecimal productionPortion;
    private BigDecimal adviceQuantity;
    private ErpProcessAttachmentDTO attachment;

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

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setWorkshopUserId(Long workshopUserId) {
        this.workshopUserId = workshopUserId;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductBatchList(List<ProductBatch> productBatchList) {
        this.productBatchList = productBatchList;
    }

    public void setFeedingNumber(int feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public void setProductionPortion(BigDecimal productionPortion) {
        this.productionPortion = productionPortion;
    }

    public void setAdviceQuantity(BigDecimal adviceQuantity) {
        this.adviceQuantity = adviceQuantity;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }
}

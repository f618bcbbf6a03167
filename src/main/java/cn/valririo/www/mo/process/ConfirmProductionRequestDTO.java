/*
 * Serializable request bean holding a product id, a completed quantity, an auxiliary quantity, an
 * ErpProcessAttachmentDTO and an int production source. Each is read and written through a getter
 * and setter pair. Nothing is validated or derived, so values go out exactly as set.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class ConfirmProductionRequestDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so getProductUid returns null until setProductUid runs, while productionSource
     * reads 0 when it is never set.
     */
    private Long productUid;
    private BigDecimal completeQuantity;
    private BigDecimal auxiliaryQuantity;
    /**
     * Held by reference, so changes made to the attachment after setAttachment are visible through
     * getAttachment.
     */
    private ErpProcessAttachmentDTO attachment;
    private int productionSource;

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getCompleteQuantity() {
        return completeQuantity;
    }

    public BigDecimal getAuxiliaryQuantity() {
        return auxiliaryQuantity;
    }

    public ErpProcessAttachmentDTO getAttachment() {
        return attachment;
    }

    public int getProductionSource() {
        return productionSource;
    }

    public void setCompleteQuantity(BigDecimal completeQuantity) {
        this.completeQuantity = completeQuantity;
    }

    public void setAuxiliaryQuantity(BigDecimal auxiliaryQuantity) {
        this.auxiliaryQuantity = auxiliaryQuantity;
    }

    public void setAttachment(ErpProcessAttachmentDTO attachment) {
        this.attachment = attachment;
    }

    public void setProductionSource(int productionSource) {
        this.productionSource = productionSource;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }
}

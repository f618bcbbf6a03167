/*
 * Groups the per-store TransferRequiredItemResponseDTO rows under one product uid, together with
 * two product-level BigDecimal figures. Values are only stored and returned; the actual production
 * and remaining quantities are not derived from the rows here.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TransferRequiredResponseDTO implements Serializable {

    private BigDecimal actualProductionQuantity;

    private Long productUid;

    private BigDecimal remainingQuantity;

    /**
     * The list is stored and returned by reference and may be null if never set, so callers should
     * check before iterating and expect their edits to show in this object.
     */
    private List<TransferRequiredItemResponseDTO> transferRequiredItemResponseDTOList;

    public BigDecimal getActualProductionQuantity() {
        return actualProductionQuantity;
    }

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getRemainingQuantity() {
        return remainingQuantity;
    }

    public List<TransferRequiredItemResponseDTO> getTransferRequiredItemResponseDTOList() {
        return transferRequiredItemResponseDTOList;
    }

    public void setActualProductionQuantity(BigDecimal actualProductionQuantity) {
        this.actualProductionQuantity = actualProductionQuantity;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setRemainingQuantity(BigDecimal remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public void setTransferRequiredItemResponseDTOList(List<TransferRequiredItemResponseDTO> transferRequiredItemResponseDTOList) {
        this.transferRequiredItemResponseDTOList = transferRequiredItemResponseDTOList;
    }
}

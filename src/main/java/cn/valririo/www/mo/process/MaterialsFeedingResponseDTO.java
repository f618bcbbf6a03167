/*
 * Describes one material feeding record: the product, batch, shown expiry text, quantities, unit,
 * feeding time, a URL and a feeding state. Only feedingState has a setter, so it is the one field
 * this class lets a caller change.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.math.BigDecimal;

public class MaterialsFeedingResponseDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so a state never set reads 0.
     */
    private int feedingState;
    private Long materialsFeedingUid;
    private String productName;
    private String barcode;
    private String batchNO;
    /**
     * A String, so no date parsing or formatting happens in this class.
     */
    private String expiryDateShowStr;
    /**
     * The portion, advised quantity and fed quantity are independent BigDecimal values; none is
     * worked out from the others here.
     */
    private BigDecimal productionPortion;
    private BigDecimal adviceQuantity;
    private BigDecimal materialFeedingQuantity;
    private String productUnitName;
    private String materialFeedingDateTime;
    private String url;

    public int getFeedingState() {
        return feedingState;
    }

    public Long getMaterialsFeedingUid() {
        return materialsFeedingUid;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getBatchNO() {
        return batchNO;
    }

    public String getExpiryDateShowStr() {
        return expiryDateShowStr;
    }

    public BigDecimal getProductionPortion() {
        return productionPortion;
    }

    public BigDecimal getAdviceQuantity() {
        return adviceQuantity;
    }

    public BigDecimal getMaterialFeedingQuantity() {
        return materialFeedingQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public String getMaterialFeedingDateTime() {
        return materialFeedingDateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setFeedingState(int feedingState) {
        this.feedingState = feedingState;
    }
}

/*
 * Serializable record of a picture url, an int type, a product id and a feeding number. The two
 * three-argument constructors take the product id from a ProcessOrderMaterialDTO or from a
 * kdsV2Process ProcessOrderProductDTO, using 0 when that object is null. Both leave feedingNumber
 * at 0; only setFeedingNumber changes it.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ErpProcessAttachmentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private int feedingNumber;
    private long productUid;
    private int type;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFeedingNumber(int feedingNumber) {
        this.feedingNumber = feedingNumber;
    }

    public String getUrl() {
        return url;
    }

    public long getProductUid() {
        return productUid;
    }

    public int getType() {
        return type;
    }

    public ErpProcessAttachmentDTO() {
    }

    /** A picture of a material's feeding (type 1) or discard (type 3). */
    public ErpProcessAttachmentDTO(ProcessOrderMaterialDTO material, String url, int type) {
        // A bare null argument matches both three-argument constructors and does not compile, so
        // callers pass a typed null: (ProcessOrderMaterialDTO) null with type 1 gives productUid 0
        // and type 1.
        this.productUid = material == null ? 0 : material.getProductUid();
        this.url = url;
        this.type = type;
    }

    /** A picture of a product's output (type 2) or discard (type 3). */
    public ErpProcessAttachmentDTO(cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO product, String url, int type) {
        this.productUid = product == null ? 0 : product.getProductUid();
        this.url = url;
        this.type = type;
    }
}

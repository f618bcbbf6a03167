/*
 * Describes one product image: its path, a cover flag, its own uid and the owning product's uid,
 * plus a reference to the SdkProduct and copies of its barcode and name. uid is boxed and stays
 * null after the no-argument constructor, while productUid is primitive and reads 0 until set.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private int isCover;
    private Long uid;
    private long productUid;
    /**
     * Set through setSdkProduct and never read by any getter in this class.
     */
    private SdkProduct sdkProduct;
    private String barcode;
    private String productName;

    public SdkProductImage() {
    }

    public SdkProductImage(Long uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public int getIsCover() {
        return isCover;
    }

    public Long getUid() {
        return uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getProductName() {
        return productName;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}

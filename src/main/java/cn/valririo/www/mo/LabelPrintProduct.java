/*
 * Describes a label print job for one product: the product, how many labels to print, and a uid
 * taken from the product's SdkProduct. The date, shelf-life and producer texts have getters but no
 * setters here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class LabelPrintProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private String createdDatetime;
    private String shelfLife;
    private String effectiveTime;
    private String producerName;
    private Product product;
    private int printNum;
    private long uid;

    public LabelPrintProduct() {
    }

    /** printNum labels of the product (the job's uid is the product's). */
    public LabelPrintProduct(Product product, int printNum) {
        this.product = product;
        this.printNum = printNum;
        // The uid comes from product.getSdkProduct(), so a null product, or one without an
        // SdkProduct, fails here with NullPointerException. The no-arg constructor leaves product
        // null and uid 0.
        this.uid = product.getSdkProduct().getUid();
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getProducerName() {
        return producerName;
    }

    public Product getProduct() {
        return product;
    }

    public int getPrintNum() {
        return printNum;
    }

    public long getUid() {
        return uid;
    }
}

/*
 * Plain serializable value with no serialVersionUID, so any field change alters its serialized
 * form.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * A gift package a customer buys: its name and price.
 */
public class SdkGiftPackage implements java.io.Serializable {

    private long uid;
    private String name;
    /**
     * BigDecimal keeps the price exact; it is null until setSellPrice is called.
     */
    private BigDecimal sellPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}

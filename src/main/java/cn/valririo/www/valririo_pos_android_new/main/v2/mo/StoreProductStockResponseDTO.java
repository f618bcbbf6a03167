/*
 * Pairs a store's id and name with a BigDecimal stock figure. Fields are nullable boxed types;
 * stock keeps exact decimals, so compare it with compareTo rather than equals.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StoreProductStockResponseDTO implements Serializable {

    private BigDecimal stock;
    private Integer storeId;
    private String storeName;

    public BigDecimal getStock() {
        return stock;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}

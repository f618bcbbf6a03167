package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductionReceiveStoreConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer defaultReceiveStoreId;
    private String receiveStores;

    public Integer getDefaultReceiveStoreId() {
        return defaultReceiveStoreId;
    }

    public String getReceiveStores() {
        return receiveStores;
    }
}

/*
 * Holds where production is received: one default store id and a list of candidate stores, each
 * with its own default flag. The two defaults are stored separately, and nothing here keeps them
 * in agreement.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductionReceiveStoreConfigDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long defaultReceiveStoreId;
    private java.util.List<ReceiveStore> receiveStores;

    public Long getDefaultReceiveStoreId() {
        return defaultReceiveStoreId;
    }

    public java.util.List<ReceiveStore> getReceiveStores() {
        return receiveStores;
    }

    /** A store the production may be received at; isDefault marks the store's default. */
    public static class ReceiveStore implements Serializable {
        private static final long serialVersionUID = 1L;

        private Long storeId;
        /**
         * A boxed Boolean that can be null; unboxing a null value throws a NullPointerException.
         */
        private Boolean isDefault;

        public Long getStoreId() {
            return storeId;
        }

        public Boolean getIsDefault() {
            return isDefault;
        }
    }
}

/*
 * Serializable wrapper for a list of pass product items. No method here assigns the list, so a new
 * instance returns null from the getter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;
import java.util.List;

public class SyncCustomerPassProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SyncCustomerPassProductItem> customerPassProductItems;

    /**
     * Hands back the stored list reference itself, so changes the caller makes to it show in this
     * object.
     */
    public List<SyncCustomerPassProductItem> getCustomerPassProductItems() {
        return customerPassProductItems;
    }
}

/*
 * Wraps one SdkCustomer behind a getter; nothing in the class sets it, so it may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerGet implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCustomer sdkCustomer;

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }
}

package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import java.io.Serializable;
import java.util.List;

public class CustomerAttachedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerCoupons;
    private List<SyncCustomerPassProduct> passProducts;
    private List sdkShoppingCards;
    private String privilegeCards;
    private String prepaidCards;
    private List<CustomerPets> customerPets;

    public String getCustomerCoupons() {
        return customerCoupons;
    }

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public List getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public String getPrivilegeCards() {
        return privilegeCards;
    }

    public String getPrepaidCards() {
        return prepaidCards;
    }

    public List<CustomerPets> getCustomerPets() {
        return customerPets;
    }

    public static class SubsidyAmountStatitis implements Serializable {
    }
}

/*
 * Gathers what a customer holds besides the member record: coupons, pass products, shopping cards,
 * privilege cards, prepaid cards and pets. It also nests a holder for subsidy statistics. The
 * outer class has getters only, while the nested subsidy classes expose public fields that are
 * read and written directly.
 */
package cn.valririo.www.mo;

import cn.leapad.valririo.sync.entity.SyncCustomerPassProduct;
import java.io.Serializable;
import java.util.List;

public class CustomerAttachedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<cn.valririo.www.vo.CustomerPromotionCoupon> customerCoupons;
    private List<SyncCustomerPassProduct> passProducts;
    /**
     * This is a raw List with no element type, so callers must cast what they take from it.
     */
    private List sdkShoppingCards;
    private List<cn.valririo.www.vo.CustomerPrivilegeCardDto> privilegeCards;
    /**
     * Unlike the other holdings, prepaid cards are a single String, and nothing here parses it.
     */
    private String prepaidCards;
    private List<CustomerPets> customerPets;

    public List<cn.valririo.www.vo.CustomerPromotionCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public List getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public List<cn.valririo.www.vo.CustomerPrivilegeCardDto> getPrivilegeCards() {
        return privilegeCards;
    }

    public String getPrepaidCards() {
        return prepaidCards;
    }

    public List<CustomerPets> getCustomerPets() {
        return customerPets;
    }

    /** A member's subsidies (querySubsidyAmountStatistics): one statistics entry per subsidy rule, and when they were read. */
    public static class SubsidyAmountStatitis implements Serializable {
        /**
         * These are public fields with no accessors, and neither nested class declares a
         * serialVersionUID, so Java computes a default one from the class shape.
         */
        public List<SubsidyAmountStatistics> subsidyAmountStatitis;
        public String subsidyDateTime;

        public static class SubsidyAmountStatistics implements Serializable {
            public long subsidyRuleUid;
            public int subsidyRuleType;
            public long subsidyRuleUserId;
            public java.math.BigDecimal remainsSubsidyAmount;
        }
    }
}

/*
 * Carries a customer change: an int type code, the SdkCustomer, a list of SdkShoppingCard entries,
 * an autoPay string and a loginByCustomerAdd flag.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import java.io.Serializable;
import java.util.List;

public class CustomerEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String autoPay;
    private SdkCustomer sdkCustomer;
    private List<SdkShoppingCard> sdkShoppingCards;
    /**
     * Reads false until setLoginByCustomerAdd(true) is called.
     */
    private boolean loginByCustomerAdd;

    public int getType() {
        return type;
    }

    public String getAutoPay() {
        return autoPay;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    /**
     * Stores the caller's list reference as given, so a null list stays null and
     * getSdkShoppingCards returns that same list.
     */
    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public void setLoginByCustomerAdd(boolean loginByCustomerAdd) {
        this.loginByCustomerAdd = loginByCustomerAdd;
    }
}

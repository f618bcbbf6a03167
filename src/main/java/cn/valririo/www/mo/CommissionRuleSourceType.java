package cn.valririo.www.mo;

import java.io.Serializable;

public class CommissionRuleSourceType implements Serializable {
    public static final int CUSTOMER_RECHARGE = 1;
    public static final int SHOPPINGCARD_RECHARGE = 2;

    private static final long serialVersionUID = 1L;
}

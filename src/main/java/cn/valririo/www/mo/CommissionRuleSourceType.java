package cn.valririo.www.mo;

/** What a commission is earned on (sent by name). */
public enum CommissionRuleSourceType {
    CUSTOMER_RECHARGE, SHOPPINGCARD_RECHARGE
}

/*
 * Tallies receipts paid with one customer pay method: the SdkCustomerPayMethod, the number of
 * receipts and their total amount. count starts at 0 but amount starts null until setAmount, so
 * summing amounts needs a null check.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashierTicketPayment implements Serializable {
    private SdkCustomerPayMethod sdkCustomerPayMethod;

    public SdkCustomerPayMethod getSdkCustomerPayMethod() {
        return sdkCustomerPayMethod;
    }

    public void setSdkCustomerPayMethod(SdkCustomerPayMethod sdkCustomerPayMethod) {
        this.sdkCustomerPayMethod = sdkCustomerPayMethod;
    }

    private int count;

    private BigDecimal amount;

    public int getCount() {
        return count;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}

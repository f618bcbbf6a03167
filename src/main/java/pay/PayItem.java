package pay;

import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** One line of the checkout's payment: the pay method, the amount it takes and its place in the pay-method list. */
public class PayItem {

    private SdkCustomerPayMethod payMethod;
    private BigDecimal amount;
    private int position;

    public PayItem(SdkCustomerPayMethod payMethod, BigDecimal amount, int position) {
        this.payMethod = payMethod;
        this.amount = amount;
        this.position = position;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(SdkCustomerPayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

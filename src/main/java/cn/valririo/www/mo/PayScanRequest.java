package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/** What a pay-code or card wait screen is asked to take: the amount and the pay method. */
public class PayScanRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal amount;
    private SdkCustomerPayMethod payMethod;

    public PayScanRequest(BigDecimal amount, SdkCustomerPayMethod payMethod) {
        this.amount = amount;
        this.payMethod = payMethod;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public SdkCustomerPayMethod getPayMethod() {
        return payMethod;
    }
}

package sale;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * What a device or online payment hands to the ticket being made: the pay result (with the method code it paid
 * by), the payments taken, the ticket's remark, and whether the payment is to be completed whatever the query says.
 */
public class TicketMaker {

    private SdkOnlinePayResult onlinePayResult = new SdkOnlinePayResult();
    private Integer payMethodCode;
    private final List<SdkTicketPayment> payments = new ArrayList<>();
    private String remark;
    private boolean forceComplete;

    public SdkOnlinePayResult getOnlinePayResult() {
        return onlinePayResult;
    }

    public void setOnlinePayResult(SdkOnlinePayResult onlinePayResult, Integer payMethodCode) {
        this.onlinePayResult = onlinePayResult;
        this.payMethodCode = payMethodCode;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void addPayment(SdkTicketPayment payment) {
        payments.add(payment);
    }

    public List<SdkTicketPayment> getPayments() {
        return payments;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isForceComplete() {
        return forceComplete;
    }

    public void setForceComplete(boolean forceComplete) {
        this.forceComplete = forceComplete;
    }
}

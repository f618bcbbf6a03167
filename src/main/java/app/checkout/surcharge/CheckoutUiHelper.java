package app.checkout.surcharge;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

/** The checkout screen's side of an online payment: told when the gateway has it paid, refused, or still paying. */
public abstract class CheckoutUiHelper {

    public abstract void paySuccess();

    public abstract void payFail(String message);

    public abstract void onPaying(SdkCustomerPayMethod payMethod, SdkOnlinePayResult result);
}

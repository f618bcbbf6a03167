package app.checkout.surcharge;

import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;

/** The checkout screen's side of an online payment: told when the gateway has it paid, refused, or still paying. */
public abstract class CheckoutUiHelper {

    public abstract void paySuccess();

    public abstract void payFail(String message);

    public abstract void onPaying(SdkCustomerPayMethod payMethod, SdkOnlinePayResult result);

    /** The tag a product row shows beside its name: the product's description (remark), or null. */
    public static String getTagText(cn.valririo.www.vo.SdkProduct product) {
        return product == null ? null : product.getDescription();
    }
}

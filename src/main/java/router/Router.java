package router;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.SdkCustomer;
import customer.CustomerNavigator;
import member.CustomerSearchHelper;

/** Takes the cashier to the sale's member: the member's page, or the member search when the sale has none. */
public class Router {

    public static void start(BaseActivity activity, SdkCustomer customer) {
        if (customer == null) {
            CustomerSearchHelper.openCustomerSearch(activity, 1);
        } else {
            CustomerNavigator.openCustomerDetail(activity, customer, 0, true);
        }
    }
}

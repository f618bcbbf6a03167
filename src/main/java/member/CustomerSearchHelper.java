package member;

import app.config.AppState;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import customer.CustomerNavigator;

/**
 * Finds a member for a screen that takes the sale's customer (the bake appointment detail): the
 * member search of CustomerNavigator; the member found becomes the sale's customer and a
 * CustomerEvent of type 0 tells the open screens.
 */
public class CustomerSearchHelper {

    /** mode: who asks (4: the appointment detail), handed on to the member search. */
    public static void openCustomerSearch(BaseActivity activity, int mode) {
        CustomerNavigator.openCustomerLogin(activity, mode, customer -> {
            AppState.sellingManager.sellingData.customer = customer;
            CustomerEvent event = new CustomerEvent();
            event.setType(0);
            event.setSdkCustomer(customer);
            BusProvider.getInstance().post(event);
        });
    }
}

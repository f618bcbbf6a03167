package refresh;

import app.config.AppState;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;

/**
 * Tells the sale screens the sale's customer changed (CustomerEvent type 0 with the customer, and
 * whether the customer was just added); nothing is posted when notify is false.
 */
public class CustomerRefresher {

    public static void refresh(boolean customerAdded, boolean notify) {
        if (!notify) {
            return;
        }
        CustomerEvent event = new CustomerEvent();
        event.setType(0);
        event.setSdkCustomer(AppState.sellingManager.sellingData.customer);
        event.setLoginByCustomerAdd(customerAdded);
        BusProvider.getInstance().post(event);
    }
}

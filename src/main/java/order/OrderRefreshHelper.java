package order;

import java.util.Collections;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Tells the web-order screens that an order changed here (paid at the checkout): a local WebOrderEvent with that order. */
public class OrderRefreshHelper {

    private static final OrderRefreshHelper instance = new OrderRefreshHelper();

    public static OrderRefreshHelper getInstance() {
        return instance;
    }

    public void refresh(ProductOrderAndItems order) {
        if (order == null) {
            return;
        }
        WebOrderEvent event = new WebOrderEvent();
        event.setLocalSend(true);
        event.setProductOrderAndItems(Collections.singletonList(order));
        BusProvider.getInstance().post(event);
    }
}

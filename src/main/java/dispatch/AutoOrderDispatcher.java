package dispatch;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import app.db.TakeoutOrderDao;
import app.hang.DeviceSettings;
import app.takeout.WebOrderHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Hands web orders to the automatic order flow while it runs: orders dispatched while it runs
 * go to its listener (the screen that processes them) when one is set; else the flow works them as
 * the till's settings say: a new order is accepted (autoAcceptOrder, within the accept window) and
 * its receipt printed as a manual accept prints it (printReceiveReceipts).
 */
public class AutoOrderDispatcher {

    /** The automatic order flow's handler of dispatched orders. */
    public interface OrderListener {
        void onOrders(List<ProductOrderAndItems> orders);
    }

    private static final AutoOrderDispatcher INSTANCE = new AutoOrderDispatcher();

    private volatile boolean running;
    private OrderListener listener;

    public static AutoOrderDispatcher getInstance() {
        return INSTANCE;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Sets the handler (null: none, the settings decide). */
    public synchronized void setListener(OrderListener listener) {
        this.listener = listener;
    }

    /** Hands the orders on while the flow runs; an empty list, or orders while it is stopped, are dropped. */
    public synchronized void dispatch(List<ProductOrderAndItems> orders) {
        if (!running || orders == null || orders.isEmpty()) {
            return;
        }
        if (listener == null) {
            for (ProductOrderAndItems order : orders) {
                autoAccept(order);
            }
        } else {
            listener.onOrders(new ArrayList<>(orders));
        }
    }

    private void autoAccept(final ProductOrderAndItems order) {
        Integer state = order.getState();
        if (!DeviceSettings.isAutoAcceptOrder() || state == null || (state != 0 && state != 1)
                || !WebOrderHelper.isWithinAutoAcceptWindow(order)) {
            return;
        }
        WebOrderHelper.notifyOrderReceived(order.getOrderNo(), 4, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {
                OrderStateResult result = (OrderStateResult) respond.getResult();
                if (!respond.isSuccess() || result == null) {
                    return;
                }
                order.setState(result.getState());
                TakeoutOrderDao.getInstance().updateStateByOrderNo(order.getOrderNo(), result.getState());
                if (DeviceSettings.isPrintReceiveReceipts()) {
                    WebOrderHelper.printDeliveryTicket(order, 2, false);
                }
            }

            @Override
            public void error(ApiRespondData respond) {
            }
        });
    }
}

package dispatch;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/**
 * Hands web orders to the automatic order flow while it runs: orders dispatched while it runs
 * go to its listener (the screen that processes them), and wait for it while none is set.
 */
public class AutoOrderDispatcher {

    /** The automatic order flow's handler of dispatched orders. */
    public interface OrderListener {
        void onOrders(List<ProductOrderAndItems> orders);
    }

    private static final AutoOrderDispatcher INSTANCE = new AutoOrderDispatcher();

    private volatile boolean running;
    private OrderListener listener;
    private final List<ProductOrderAndItems> waiting = new ArrayList<>();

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

    /** Sets the handler (null: none); orders that waited for one go to it. */
    public synchronized void setListener(OrderListener listener) {
        this.listener = listener;
        if (listener != null && !waiting.isEmpty()) {
            List<ProductOrderAndItems> orders = new ArrayList<>(waiting);
            waiting.clear();
            listener.onOrders(orders);
        }
    }

    /** Hands the orders on while the flow runs; an empty list, or orders while it is stopped, are dropped. */
    public synchronized void dispatch(List<ProductOrderAndItems> orders) {
        if (!running || orders == null || orders.isEmpty()) {
            return;
        }
        if (listener == null) {
            waiting.addAll(orders);
        } else {
            listener.onOrders(new ArrayList<>(orders));
        }
    }
}

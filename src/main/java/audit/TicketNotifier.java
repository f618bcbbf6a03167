package audit;

import cn.valririo.www.otto.BusProvider;

/**
 * Tells the screens that a ticket was completed by hand: posts an instance of this class on the
 * app's bus (delivered on the main thread) for any @Subscribe method taking a TicketNotifier.
 */
public class TicketNotifier {

    public static void notifyTicketCompleted() {
        BusProvider.getInstance().post(new TicketNotifier());
    }
}

package sync;

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.otto.BusProvider;
import logging.AppLog;

/**
 * Kitchen orders shared between the screens of the kitchen display.
 */
public class SyncManager {

    /**
     * Hands a changed kitchen order on: posted on the app bus for whatever shows or forwards it
     * (there is no link between kitchen stations).
     */
    public static void syncOrder(KitchenOrderMo order) {
        AppLog.logWithTag("kds", "sync order:" + order.getUniqueUid());
        BusProvider.getInstance().post(order);
    }
}

package takeaway;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.takeout.WebOrderHelper;
import logging.AppLog;

/**
 * Polls the cloud for the store's new web (takeout) orders while started: every 30 seconds the
 * orders after the last one seen are fetched (WebOrderHelper.syncWebOrders), stored and announced on
 * the bus. Started again (stop, start) when the till's settings change.
 */
public class TakeoutHelper {
    private static final long INTERVAL_SECONDS = 30;
    private static final TakeoutHelper instance = new TakeoutHelper();

    private ScheduledExecutorService poller;

    public static TakeoutHelper getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (poller != null) {
            return;
        }
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleWithFixedDelay(() -> WebOrderHelper.syncWebOrders(new WebOrderHelper.OrderCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String errorMsg) {
                AppLog.info("TakeoutHelper sync: " + errorMsg);
            }
        }), 0, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (poller != null) {
            poller.shutdownNow();
            poller = null;
        }
    }
}

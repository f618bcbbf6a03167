/*
 * Runs an upload on one background thread; start and stop are both synchronized on the class.
 * Calling start while the executor exists does nothing. Stop clears the executor so that a later
 * start creates a new one.
 */
package schedule;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.db.TicketDao;
import cn.valririo.www.vo.SdkTicketAdd;
import sync.OrderUploader;

/**
 * The till's timed work, started with the home screen and stopped when it closes: every minute the
 * sales not yet sent are uploaded.
 */
public class ScheduledTasks {

    private static ScheduledExecutorService executor;

    public static synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            // The first run comes one minute after start. Each later run comes one minute after
            // the previous one ends, so runs never overlap.
            executor.scheduleWithFixedDelay(() -> {
                // The catch keeps the schedule going, because an exception that escaped would
                // cancel all later runs.
                try {
                    // Each run picks at most 20 tickets that have sentState 1 or 6 and fewer than
                    // 10 uploads.
                    List<SdkTicketAdd> adds = TicketDao.getInstance().readTicketAdds("uploadCount<10 AND (sentState=? OR sentState=?)",
                            new String[]{"1", "6"}, 20);
                    if (!adds.isEmpty()) {
                        OrderUploader.upload(adds);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1, 1, TimeUnit.MINUTES);
        }
    }

    public static synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts an upload that is still running instead of waiting for it to
            // finish.
            executor.shutdownNow();
            executor = null;
        }
    }
}

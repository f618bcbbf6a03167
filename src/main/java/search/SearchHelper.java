package search;

import android.os.Handler;
import android.os.Looper;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

/**
 * The till's auto-refresh task (MainActivity.autoRefreshTask): once started, it tells the till every
 * interval that product data may have changed (RefreshEvent type 12: the till reloads its products
 * when idle) while the till is in front; paused while it is not, stopped for good by release.
 */
public class SearchHelper {

    /** Between two refreshes (ms). */
    public static long intervalMs = 300_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private boolean paused;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                RefreshEvent event = new RefreshEvent();
                event.setType(12);
                BusProvider.getInstance().post(event);
            }
            handler.postDelayed(this, intervalMs);
        }
    };

    public void start() {
        if (!started) {
            started = true;
            handler.postDelayed(tick, intervalMs);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void release() {
        started = false;
        handler.removeCallbacks(tick);
    }
}

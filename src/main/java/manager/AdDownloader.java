package manager;

import android.os.Handler;

/**
 * Downloads the second screen's ads and reports to the handler (what 1/2 progress in arg1, 5 started,
 * 4 finished, 6 finished with the failed ad uids in obj).
 */
public class AdDownloader {

    private final Handler handler;

    public AdDownloader(Handler handler) {
        this.handler = handler;
    }
}

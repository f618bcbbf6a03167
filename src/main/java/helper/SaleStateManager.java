package helper;

import app.config.GlobalConfig;

/**
 * Applies the synced sale settings to the till: updateState loads them again when asked to (true)
 * or when they were never applied; hasNewConfig tells whether they are still to be applied.
 */
public class SaleStateManager {

    private boolean applied;

    public boolean hasNewConfig() {
        return !applied;
    }

    public synchronized void updateState(boolean force) {
        if (force || !applied) {
            GlobalConfig.loadAppSettings();
            applied = true;
        }
    }
}

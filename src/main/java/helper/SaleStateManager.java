package helper;

import app.config.GlobalConfig;

/**
 * Applies the synced sale settings (the store's user configs) to the till: updateState applies them again when asked
 * to (true) or when they were never applied; hasNewConfig tells whether they are still to be applied. The device's own
 * settings stay as the start loaded them.
 */
public class SaleStateManager {

    private boolean applied;

    public boolean hasNewConfig() {
        return !applied;
    }

    public synchronized void updateState(boolean force) {
        if (force || !applied) {
            GlobalConfig.initAllSettings();
            applied = true;
        }
    }
}

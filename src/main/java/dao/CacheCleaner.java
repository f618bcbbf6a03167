package dao;

import app.config.AppState;

/**
 * Clears the cached settings that a reset must not leave behind: getInstance() is the single instance,
 * clear() empties the cache and the record of reset settings.
 */
public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        AppState.settingsResetCache.clear();
        AppState.settingsResetRecords.clear();
    }
}

package dao;

import app.config.AppState;

/**
 * Clears the cached settings that a reset must not leave behind: e() is the single instance,
 * b() empties the cache and the record of reset settings.
 */
public class CacheCleaner {

    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner e() {
        return INSTANCE;
    }

    public void b() {
        AppState.settingsResetCache.clear();
        AppState.settingsResetRecords.clear();
    }
}

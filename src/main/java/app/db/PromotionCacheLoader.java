package app.db;

import app.config.AppState;

/**
 * Keeps the promotion data the sell screen and the combos read in memory (AppState).
 */
public class PromotionCacheLoader {

    /** Loads the stored combo groups into AppState.promotionComboGroups when it holds none yet. */
    public static synchronized void load() {
        if (AppState.promotionComboGroups.isEmpty()) {
            AppState.promotionComboGroups.addAll(ComboGroupRepository.getInstance().queryGroups(null, null));
        }
    }
}

package app.db;

import app.config.GlobalConfig;
import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;

/**
 * The brand order-number rule (prefixes by platform): the one the store set in the cloud (remote)
 * and the till's own (local); null until one is loaded.
 */
public class BrandNoRuleRepo {

    private static final BrandNoRuleRepo instance = new BrandNoRuleRepo();

    private SyncUserBrandNoRule remoteRule;
    private SyncUserBrandNoRule localRule;

    public static BrandNoRuleRepo getInstance() {
        return instance;
    }

    /** The rule in force: the cloud's when the brand number rule is on, else the till's. */
    public SyncUserBrandNoRule getRule() {
        return GlobalConfig.brandNoRuleEnabled ? remoteRule : localRule;
    }

    public SyncUserBrandNoRule getRemoteRule() {
        return remoteRule;
    }

    public SyncUserBrandNoRule getLocalRule() {
        return localRule;
    }
}

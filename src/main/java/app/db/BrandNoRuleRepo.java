package app.db;

import cn.leapad.valririo.sync.entity.SyncUserBrandNoRule;

/** The store's brand day-number rule: the one from the cloud and the one kept on this till (none until one is set). */
public class BrandNoRuleRepo {
    private static final BrandNoRuleRepo INSTANCE = new BrandNoRuleRepo();

    private SyncUserBrandNoRule remoteRule;
    private SyncUserBrandNoRule localRule;

    public static BrandNoRuleRepo getInstance() {
        return INSTANCE;
    }

    public SyncUserBrandNoRule getRemoteRule() {
        return remoteRule;
    }

    public SyncUserBrandNoRule getLocalRule() {
        return localRule;
    }
}

package app.db;

import cn.leapad.valririo.sync.entity.SyncShoppingCardRule;

import java.util.List;

/** Shopping-card rules of the store (table shoppingcardrule), by uid, enable and the pay-method code cards of the rule pay with. */
public class ShoppingCardDao2 extends JsonRowDao<SyncShoppingCardRule> {

    private static ShoppingCardDao2 instance;

    private ShoppingCardDao2() {
        super("shoppingcardrule", SyncShoppingCardRule.class, "uid", "enable", "code");
    }

    public static synchronized ShoppingCardDao2 getInstance() {
        if (instance == null) {
            instance = new ShoppingCardDao2();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SyncShoppingCardRule rule) {
        return new Object[]{rule.getUid(), rule.getEnable(), rule.getCode()};
    }

    public List<SyncShoppingCardRule> queryRules(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs);
    }
}

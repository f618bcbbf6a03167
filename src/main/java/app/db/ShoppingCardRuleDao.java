package app.db;

import cn.leapad.valririo.sync.entity.SyncShoppingCardRule;

import java.util.List;

/** Shopping-card rules of the store (table shoppingcardrule), by uid, enable and the pay-method code cards of the rule pay with. */
public class ShoppingCardRuleDao extends JsonRowDao<SyncShoppingCardRule> {

    private static ShoppingCardRuleDao instance;

    private ShoppingCardRuleDao() {
        super("shoppingcardrule", SyncShoppingCardRule.class, "uid", "enable", "code");
    }

    public static synchronized ShoppingCardRuleDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardRuleDao();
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

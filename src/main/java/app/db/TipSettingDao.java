package app.db;

import cn.leapad.valririo.sync.entity.SyncTipSetting;

/** The store's tip setting (table tipSetting). */
public class TipSettingDao extends JsonRowDao<SyncTipSetting> {

    public static final TipSettingDao instance = new TipSettingDao();

    private TipSettingDao() {
        super("tipSetting", SyncTipSetting.class, "enable");
    }

    @Override
    protected Object[] keysOf(SyncTipSetting item) {
        return new Object[]{item.getEnable()};
    }

    /** Whether receipts offer a tip: the tip setting is enabled. */
    public boolean isTipEnabled() {
        return DbHelper.count(tableName, "enable=?", new String[]{"1"}) > 0;
    }
}

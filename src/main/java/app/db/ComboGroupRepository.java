package app.db;

import android.database.Cursor;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import java.util.ArrayList;

/**
 * Promotion combo groups (a combo: its name, price range and picture, under a promotion rule);
 * the combos of a group are in promotioncombo (PromotionComboDao).
 */
public class ComboGroupRepository extends BaseDao {
    private static ComboGroupRepository instance;

    public static synchronized ComboGroupRepository getInstance() {
        if (instance == null) {
            instance = new ComboGroupRepository();
        }
        return instance;
    }

    private ComboGroupRepository() {
        tableName = "promotioncombogroup";
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS promotioncombogroup ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "userId INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "comboName TEXT,"
                + "comboPrice DECIMAL(10,5),"
                + "comboPriceMax DECIMAL(10,5),"
                + "defaultImagePath TEXT,"
                + "UNIQUE(uid));");
        return true;
    }

    /** Groups matching the selection, each with its promotion rule (null when the rule is not stored). */
    public ArrayList<SdkPromotionComboGroup> queryGroups(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionComboGroup> groups = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionComboGroup group = new SdkPromotionComboGroup();
            group.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            group.setComboName(cursor.getString(cursor.getColumnIndex("comboName")));
            group.setComboPrice(DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("comboPrice"))));
            group.setComboPriceMax(DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("comboPriceMax"))));
            group.setDefaultImagePath(cursor.getString(cursor.getColumnIndex("defaultImagePath")));
            ArrayList<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?",
                    new String[]{cursor.getString(cursor.getColumnIndex("promotionRuleUid"))});
            group.setSdkPromotionRule(rules.isEmpty() ? null : rules.get(0));
            groups.add(group);
        }
        cursor.close();
        return groups;
    }
}

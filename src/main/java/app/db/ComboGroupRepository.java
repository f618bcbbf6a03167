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
            groups.add(fromCursor(cursor));
        }
        cursor.close();
        return groups;
    }

    /** The group on the cursor's current row (a row with this table's columns), with its promotion rule. */
    public SdkPromotionComboGroup fromCursor(Cursor cursor) {
        SdkPromotionComboGroup group = new SdkPromotionComboGroup();
        group.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        group.setComboName(cursor.getString(cursor.getColumnIndex("comboName")));
        group.setComboPrice(DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("comboPrice"))));
        group.setComboPriceMax(DecimalUtil.parse(cursor.getString(cursor.getColumnIndex("comboPriceMax"))));
        group.setDefaultImagePath(cursor.getString(cursor.getColumnIndex("defaultImagePath")));
        ArrayList<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?",
                new String[]{cursor.getString(cursor.getColumnIndex("promotionRuleUid"))});
        group.setSdkPromotionRule(rules.isEmpty() ? null : rules.get(0));
        return group;
    }

    /** The groups whose name holds the keyword, as rows of a product list (_id: the group's uid). */
    public Cursor searchCursor(String keyword) {
        return database.rawQuery("SELECT uid AS _id, * FROM promotioncombogroup WHERE comboName LIKE ? ORDER BY id",
                new String[]{"%" + keyword + "%"});
    }

    /** The promotion (rule) uid of the combo group; 0 when the group is not stored. */
    public long findPromotionUid(long groupUid) {
        Cursor cursor = database.query(tableName, new String[]{"promotionRuleUid"}, "uid=?",
                new String[]{String.valueOf(groupUid)}, null, null, null);
        long promotionUid = cursor.moveToFirst() ? cursor.getLong(0) : 0;
        cursor.close();
        return promotionUid;
    }
}

/*
 * Reads promotion combo lines from promotioncombo, each tying a product and quantity to a
 * promotion rule, a combo group and an optional option package. queryCombos resolves each row into
 * a full SdkPromotionCombo by querying PromotionRuleDao, ProductDao and ComboGroupRepository and
 * scanning AppState.promotionOptionPackages, and it drops rows whose product is not enabled.
 * queryFirstCombo reads at most one row and fills only the combo's own columns. createTable builds
 * the table and its two lookup indexes and assigns database, which both queries need.
 */
package app.db;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.leapad.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.config.AppState;
import logging.AppLog;

public class PromotionComboDao extends BaseDao {
    private static PromotionComboDao instance;

    public static synchronized PromotionComboDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DbHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS promotioncombo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "promotionRuleUid INTEGER," +
                "productUid INTEGER," +
                "productQuantity DECIMAL(10,5)," +
                "promotionComboGroupUid INTEGER," +
                "promotionOptionPackageUid INTEGER DEFAULT 0," +
                "additionMoney DECIMAL(10,5)," +
                "sortValue INTEGER," +
                "maxOptionQuantity INTEGER DEFAULT NULL," +
                "isCanModifyQuantity INTEGER DEFAULT NULL," +
                "UNIQUE(uid, productUid)" +
                ");";
        database.execSQL(sql);
        // The two indexes cover promotionRuleUid and promotionComboGroupUid; IF NOT EXISTS lets
        // createIndexes run again without error.
        createIndexes();

        return true;
    }

    public void createIndexes() {
        String index1 = "CREATE INDEX IF NOT EXISTS promotioncombo_promotionRuleUid ON promotioncombo (promotionRuleUid);";
        database.execSQL(index1);
        String index2 = "CREATE INDEX IF NOT EXISTS promotioncombo_groupUid ON promotioncombo (promotionComboGroupUid);";
        database.execSQL(index2);
    }

    private PromotionComboDao() {
        // The inherited tableName is the table that both queries read.
        tableName = "promotioncombo";
    }

    public ArrayList<SdkPromotionCombo> queryCombos(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionCombo> sdkPromotionCombos = new ArrayList<>();

        // All columns are selected, so the indices below follow the CREATE TABLE order.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {

            long uid;
            long userId;
            long promotionRuleUid;
            long productUid;
            String productQuantity;
            long promotionComboGroupUid;
            long promotionOptionPackageUid;
            String additionMoney;
            String sortValue;
            if (cursor.moveToFirst()) {
                // The helpers and PromotionCacheLoader.load() are set up only when at least one
                // row exists, and load runs once per call rather than once per row.
                PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
                ProductDao productDao = ProductDao.getInstance();
                ComboGroupRepository comboGroupRepository = ComboGroupRepository.getInstance();
                PromotionCacheLoader.load();

                Integer maxOptionQuantity;
                Integer isCanModifyQuantity;
                while (!cursor.isAfterLast()) {
                    // uid is read from column 0 and then from column 1, so the value kept is the
                    // uid column, not id.
                    uid = cursor.getLong(0);
                    uid = cursor.getLong(1);
                    userId = cursor.getLong(2);
                    promotionRuleUid = cursor.getLong(3);
                    productUid = cursor.getLong(4);
                    productQuantity = cursor.getString(5);
                    promotionComboGroupUid = cursor.getLong(6);
                    // This column defaults to 0, which is treated below as having no option
                    // package.
                    promotionOptionPackageUid = cursor.getLong(7);
                    additionMoney = cursor.getString(8);
                    sortValue = cursor.getString(9);
                    // The isNull checks keep NULL as a null Integer instead of turning it into 0.
                    maxOptionQuantity = !cursor.isNull(10) ? cursor.getInt(10) : null;
                    isCanModifyQuantity = !cursor.isNull(11) ? cursor.getInt(11) : null;

                    AppLog.info("promotionOptionPackageUid = " + promotionOptionPackageUid);

                    // Each row costs a rule query, a product query and, when the product is found,
                    // a group query; only the first match of each is used, or null when none
                    // matches.
                    ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                    SdkPromotionRule sdkPromotionRule = promotionRules.size() > 0 ? promotionRules.get(0) : null;

                    // Only a product with enable=1 counts; a disabled or missing product drops the
                    // row from the result.
                    SdkProduct sdkProduct = productDao.queryOne("uid=? AND enable=?", new String[]{productUid + "", "1"});
                    AppLog.info("XXXXX productUid = " + productUid);
                    AppLog.info("XXXXX sdkProduct = " + sdkProduct);

                    if (sdkProduct != null) {
                        AppLog.info("XXXXXX name = " + sdkProduct.getName());

                        ArrayList<SdkPromotionComboGroup> sdkPromotionComboGroups = comboGroupRepository.queryGroups("uid=?", new String[]{promotionComboGroupUid + ""});
                        SdkPromotionComboGroup sdkPromotionComboGroup = sdkPromotionComboGroups.size() > 0 ? sdkPromotionComboGroups.get(0) : null;
                        SyncPromotionOptionPackage syncPromotionOptionPackage = null;
                        // Package is looked up in AppState.promotionOptionPackages by uid; with
                        // no match it stays null.
                        if (promotionOptionPackageUid != 0) {
                            for (SyncPromotionOptionPackage optionPackage : AppState.promotionOptionPackages) {
                                // The first package with a matching uid wins, and the break stops
                                // the scan there.
                                if (promotionOptionPackageUid == optionPackage.getUid()) {
                                    syncPromotionOptionPackage = optionPackage;
                                    break;
                                }
                            }
                        }

                        SdkPromotionCombo sdkPromotionCombo = new SdkPromotionCombo();
                        sdkPromotionCombo.setUid(uid);
                        sdkPromotionCombo.setSdkPromotionRule(sdkPromotionRule);
                        sdkPromotionCombo.setSdkProduct(sdkProduct);
                        // new BigDecimal needs numeric text here, so a NULL or non-numeric
                        // quantity throws, whereas additionMoney goes through DecimalUtil.parse.
                        sdkPromotionCombo.setProductQuantity(new BigDecimal(productQuantity));
                        sdkPromotionCombo.setSdkPromotionComboGroup(sdkPromotionComboGroup);
                        sdkPromotionCombo.setSyncPromotionOptionPackage(syncPromotionOptionPackage);
                        sdkPromotionCombo.setAdditionMoney(DecimalUtil.parse(additionMoney));
                        // sortValue is read as text; when it is null or empty the combo's sort
                        // value is left unset, otherwise Integer.parseInt must succeed.
                        if (!TextUtils.isEmpty(sortValue)) {
                            sdkPromotionCombo.setSortValue(Integer.parseInt(sortValue));
                        }
                        sdkPromotionCombo.setMaxOptionQuantity(maxOptionQuantity);
                        sdkPromotionCombo.setIsCanModifyQuantity(isCanModifyQuantity);

                        // Combos are added in cursor order with no ORDER BY, so the list is not
                        // sorted by sortValue here.
                        sdkPromotionCombos.add(sdkPromotionCombo);
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionCombos;
    }

    @Nullable
    public SdkPromotionCombo queryFirstCombo(String selection, String[] selectionArgs) {
        // The limit string 0,1 means offset 0 and count 1, so the loop below runs at most once.
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null, "0,1");
        // Stays null when no row matches or the cursor is null.
        SdkPromotionCombo sdkPromotionCombo = null;
        if (cursor != null) {

            long uid;
            long userId;
            long promotionRuleUid;
            long productUid;
            String productQuantity;
            long promotionComboGroupUid;
            long promotionOptionPackageUid;
            String additionMoney;
            String sortValue;
            if (cursor.moveToFirst()) {
                Integer maxOptionQuantity;
                Integer isCanModifyQuantity;
                while (!cursor.isAfterLast()) {
                    uid = cursor.getLong(0);
                    uid = cursor.getLong(1);
                    userId = cursor.getLong(2);
                    promotionRuleUid = cursor.getLong(3);
                    productUid = cursor.getLong(4);
                    productQuantity = cursor.getString(5);
                    promotionComboGroupUid = cursor.getLong(6);
                    promotionOptionPackageUid = cursor.getLong(7);
                    additionMoney = cursor.getString(8);
                    sortValue = cursor.getString(9);
                    maxOptionQuantity = !cursor.isNull(10) ? cursor.getInt(10) : null;
                    isCanModifyQuantity = !cursor.isNull(11) ? cursor.getInt(11) : null;

                    // Only the combo's own columns are set; the rule, product, group and option
                    // package are not looked up in this method.
                    sdkPromotionCombo = new SdkPromotionCombo();
                    sdkPromotionCombo.setUid(uid);
                    sdkPromotionCombo.setProductQuantity(new BigDecimal(productQuantity));
                    sdkPromotionCombo.setAdditionMoney(DecimalUtil.parse(additionMoney));
                    if (!TextUtils.isEmpty(sortValue)) {
                        sdkPromotionCombo.setSortValue(Integer.parseInt(sortValue));
                    }
                    sdkPromotionCombo.setMaxOptionQuantity(maxOptionQuantity);
                    sdkPromotionCombo.setIsCanModifyQuantity(isCanModifyQuantity);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkPromotionCombo;
    }
}

/*
 * Reads gift package items from the giftPackageItem table and attaches a readable name to each
 * one. queryItems maps each row and asks describeGift for a name based on giftType: fixed string
 * resources for types 0 and 1, or a resource prefix plus the name or description of an enabled
 * record found by giftUid in the coupon, shopping card rule, pass product or privilege card rule
 * tables for types 2, 3, 4 and 24. Rows for which no name results are dropped, so the list can be
 * shorter than the rows matched, and each row can cost one extra query.
 */
package app.db;

import cn.leapad.valririo.checkout.domain.PassProduct;
import cn.leapad.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.leapad.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkGiftPackageItem;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.CustomerPrivilegeCardRuleTable;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

public class GiftPackageItemDao {

    /**
     * Created on first getInstance call and reused afterwards.
     */
    private static GiftPackageItemDao giftPackageItemDao;

    private SQLiteDatabase database;

    private GiftPackageItemDao() {
        this.database = DbHelper.getDatabase();
    }

    public static synchronized GiftPackageItemDao getInstance() {
        if (giftPackageItemDao == null) {
            giftPackageItemDao = new GiftPackageItemDao();
        }

        return giftPackageItemDao;
    }

    public boolean createTable() {
        // Refreshes the handle from DbHelper before creating the table on it.
        database = DbHelper.getDatabase();

        String tbname = "giftPackageItem";

        // giftType defaults to 0; the column order here fixes the indexes 0 to 6 that queryItems
        // reads.
        String sql = "CREATE TABLE IF NOT EXISTS " + tbname + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "giftPackageUid INTEGER," +
                "giftType INT(2) NOT NULL DEFAULT 0," +
                "giftUserId INTEGER," +
                "giftUid INTEGER," +
                "quantity decimal(10,5)" +
                ");";

        database.execSQL(sql);
        return true;
    }


    public ArrayList<SdkGiftPackageItem> queryItems(String searchKeywords, String[] values) {
        ArrayList<SdkGiftPackageItem> items = new ArrayList<>();
        String tbname = "giftPackageItem";

        // A null searchKeywords matches all rows; "?" marks are bound to values in order.
        Cursor cursor = this.database.query(tbname, null, searchKeywords, values, null, null, null);
        if (cursor != null) {

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long giftPackageUid = cursor.getLong(2);
                    int giftType = cursor.getInt(3);
                    // giftUserId is read as an int, while giftUid is read as a long.
                    int giftUserId = cursor.getInt(4);
                    long giftUid = cursor.getLong(5);
                    // quantity is stored as decimal text and parsed into a BigDecimal.
                    BigDecimal quantity = DecimalUtil.parse(cursor.getString(6));
                    String name = describeGift(giftType, giftUid);
                    // A null name means an unknown giftType or no enabled record for giftUid; such
                    // rows are left out.
                    if (name != null) {
                        SdkGiftPackageItem item = new SdkGiftPackageItem();
                        item.setId(id);
                        item.setUserId(userId);
                        item.setGiftPackageUid(giftPackageUid);
                        item.setGiftType(giftType);
                        item.setGiftUserId(giftUserId);
                        item.setGiftUid(giftUid);
                        item.setQuantity(quantity);
                        item.setName(name);

                        items.add(item);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Each lookup case queries "uid=? And enable=1" with giftUid and uses the first match; e.g.
     * type 2 with giftUid 15 and an enabled coupon named "X" gives the coupon prefix followed by
     * "X", while a disabled or missing coupon breaks out and returns null.
     */
    private String describeGift(int giftType, long giftUid) {
        // Stays null, so any case that breaks out of the switch, and any type not listed, returns
        // null.
        String name = null;
        switch (giftType) {
            case 0:
                // Types 0 and 1 ignore giftUid and need no query.
                return ManagerApp.getInstance().getString(R.string.gift_package_balance);
            case 1:
                return ManagerApp.getInstance().getString(R.string.gift_package_point);
            case 2:
                TablePromotionCoupon dao2 = TablePromotionCoupon.getInstance();
                String searchKeywords2 = "uid=? And enable=1";
                String[] values2 = {giftUid + ""};
                List<SdkPromotionCoupon> coupons = dao2.queryCouponsWhere(searchKeywords2, values2);
                if (coupons.size() > 0) {
                    return ManagerApp.getInstance().getString(R.string.gift_package_coupon) + (coupons.get(0).getName());
                }
                break;
            case 3:
                ShoppingCardRuleDao dao3 = ShoppingCardRuleDao.getInstance();
                String searchKeywords3 = "uid=? And enable=1";
                String[] values3 = {giftUid + ""};
                List<SyncShoppingCardRule> cardRules = dao3.queryRules(searchKeywords3, values3);
                if (cardRules.size() > 0) {
                    return ManagerApp.getInstance().getString(R.string.gift_package_shopping_card) + (cardRules.get(0).getName());
                }
                break;
            case 4:
                PassProductDao dao4 = PassProductDao.getInstance();
                String searchKeywords4 = "uid=? And enable=1";
                String[] values4 = {giftUid + ""};
                List<PassProduct> passProducts = dao4.queryPassProducts(searchKeywords4, values4);
                if (passProducts.size() > 0) {
                    // Pass products are described by getDescription rather than a name.
                    return ManagerApp.getInstance().getString(R.string.gift_package_pass_product) + (passProducts.get(0).getDescription());
                }
                break;
            case 24:
                // The privilege card rule table is reached through its INSTANCE field, not a
                // getInstance method.
                CustomerPrivilegeCardRuleTable dao24 = CustomerPrivilegeCardRuleTable.INSTANCE;
                String searchKeywords24 = "uid=? And enable=1";
                String[] values24 = {giftUid + ""};
                List<SyncCustomerPrivilegeCardRule> cardRules24 = dao24.queryRules(searchKeywords24, values24);
                if (cardRules24.size() > 0) {
                    return ManagerApp.getInstance().getString(R.string.gift_package_privilege_card) + (cardRules24.get(0).getName());
                }
                break;
        }
        return name;
    }
}

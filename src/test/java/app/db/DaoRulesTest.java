/*
 * Tests of what the DAOs do beyond plain storage: a kitchen order splits multi-unit items into one
 * piece line per unit, hung receipts set the state, head count and amount of their tables, hang
 * lines stay with their own receipt, and combo queries keep only sellable products while caching
 * their groups. Several of these paths fill static AppState collections, which the @After method
 * replaces after each test. The combo test writes its rows with raw SQL through DbHelper's
 * database, then clears the cached groups so the query rebuilds them from those rows.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.config.AppState;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules the DAOs apply when rows are stored, changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    /**
     * These AppState collections are static and outlive a test, so each is replaced with an empty
     * one; otherwise areas, hung receipts or combo groups from one test would still be seen by the
     * next.
     */
    @After
    public void forgetTables() {
        AppState.restaurantAreas = new ArrayList<>();
        AppState.tableSameIds = new java.util.HashMap<>();
        AppState.sameIdReceipts = new java.util.HashMap<>();
        AppState.hangReceipts = new ArrayList<>();
        AppState.promotionComboGroups = new ArrayList<>();
    }

    /**
     * The name goes into remarks, which the kitchen test uses to tell items apart after reading
     * them back; quick marks an item that sorts ahead of the others.
     */
    private static KitchenProductItem kitchenItem(String name, int qty, boolean quick) {
        KitchenProductItem item = new KitchenProductItem();
        item.setQty(new BigDecimal(qty));
        item.setQuickProduct(quick);
        item.setRemarks(name);
        return item;
    }

    @Test
    public void kitchenOrderComesBackWithItsItemsAndAPieceLinePerUnit() {
        KitchenOrderDao orders = KitchenOrderDao.getInstance();
        KitchenProductItemDao items = KitchenProductItemDao.getInstance();
        ArrayList<KitchenProductItem> lines = new ArrayList<>();
        lines.add(kitchenItem("面包", 1, false));
        lines.add(kitchenItem("蛋糕", 2, true));
        KitchenOrderMo order = new KitchenOrderMo(0, 0L, "收银员", 11L, "A1", "1", 0, "2026-01-02 10:00:00", 0, 5L,
                null, null, lines, "c1", "1", "少糖", null, false, "app1", null, 21, null, "N001", "1", "pos", null, null,
                "1001", 0L, 0L, 0L, "店", null, null, null, 0L, null, 0, null, 0, null,
                new BigDecimal("30"), BigDecimal.ZERO, new BigDecimal("30"), null, null, 0);

        // insert returns the order's unique uid, the key for reading the order back and for
        // finding its item rows.
        long uniqueUid = orders.insert(order);

        KitchenOrderMo back = orders.getByUniqueUid(uniqueUid);
        assertEquals(5L, back.getMarkNo());
        assertEquals("少糖", back.getRemarks());
        assertEquals("pos", back.getOrderSource());
        List<KitchenProductItem> backItems = back.getProductItems();
        assertEquals(2, backItems.size());
        KitchenProductItem cake = backItems.get(0);           // quick items lead
        assertEquals("蛋糕", cake.getRemarks());
        // Quantity 2 makes the cake a parent with two piece rows of quantity 1, linked to it by
        // parentProductUniqueUid; the bread, at quantity 1, gets none.
        assertEquals(1, cake.getIsParent());
        assertEquals("面包", backItems.get(1).getRemarks());
        String[] ofCake = {String.valueOf(cake.getUniqueUid())};
        List<KitchenProductItem> pieces = items.queryItems("parentProductUniqueUid=?", ofCake);
        assertEquals(2, pieces.size());
        assertEquals(0, BigDecimal.ONE.compareTo(pieces.get(0).getQty()));

        cake.setQty(BigDecimal.ONE);                           // down to one: no pieces any more
        // With true, update brings the piece rows in line with the new quantity: at 1 none remain
        // and the parent flag drops to 0.
        items.update(cake, true);
        assertEquals(0, items.queryItems("parentProductUniqueUid=?", ofCake).size());
        assertEquals(0, items.findByUniqueUid(cake.getUniqueUid()).getIsParent());

        // Deleting the order also removes every item row stored under its unique uid, as the
        // orderUniqueUid query shows.
        orders.delete(back);
        assertNull(orders.getByUniqueUid(uniqueUid));
        assertEquals(0, items.queryItems("orderUniqueUid=?", new String[]{String.valueOf(uniqueUid)}).size());
    }

    /**
     * sameId is the receipt's own uid, and the time ends in the uid's last digit, so receipt 101
     * reads 12:01, the time expected on table 1.
     */
    private static HangReceipt hung(long uid, int people, String amount, SdkRestaurantTable... tables) {
        HangReceipt receipt = new HangReceipt(uid, "2026-01-02 12:0" + uid % 10, "A" + uid, new ArrayList<>(), null, Arrays.asList(tables));
        receipt.setSameId(uid);
        receipt.setCnt(people);
        receipt.setAmount(new BigDecimal(amount));
        return receipt;
    }

    @Test
    public void hungOrdersSetTheStateCountAndAmountOfTheirTables() {
        // Gson's lenient reading accepts the unquoted keys and single quotes; the area holds five
        // tables, all in area 1.
        SdkRestaurantArea hall = JsonUtil.getGson().fromJson("{uid:1,name:'大厅',sdkRestaurantTables:[{uid:11,name:'1',restaurantAreaUid:1},"
                + "{uid:12,name:'2',restaurantAreaUid:1},{uid:13,name:'3',restaurantAreaUid:1},{uid:14,name:'4',restaurantAreaUid:1},"
                + "{uid:15,name:'5',restaurantAreaUid:1}]}", SdkRestaurantArea.class);
        // The hall becomes the only known area, and its table objects are also the ones handed to
        // the receipts, so loadAndGroup's results are read straight from t.
        AppState.restaurantAreas = Collections.singletonList(hall);
        List<SdkRestaurantTable> t = hall.getSdkRestaurantTables();
        for (SdkRestaurantTable table : t) {
            RestaurantTableDao.getInstance().insert(table);
        }
        HangReceiptDao dao = HangReceiptDao.getInstance();
        dao.insertReceipt(hung(101, 3, "50", t.get(0)));               // one order on table 1
        dao.insertReceipt(hung(102, 2, "20", t.get(1)));               // two orders on table 2
        dao.insertReceipt(hung(103, 4, "30", t.get(1)));
        dao.insertReceipt(hung(104, 6, "80", t.get(2), t.get(3)));     // tables 3 and 4 put together

        // loadAndGroup reads the stored receipts, fills AppState.sameIdReceipts keyed by sameId,
        // and marks the tables: 1 for one order, 2 for several, 3 for tables put together, 0 for
        // free.
        dao.loadAndGroup();

        assertEquals(1, t.get(0).getShowState());
        assertEquals(3, t.get(0).getCnt());
        assertEquals(0, new BigDecimal("50").compareTo(t.get(0).getAmount()));
        assertEquals("2026-01-02 12:01", t.get(0).getDatetime());
        assertEquals(2, t.get(1).getShowState());
        // Table 2 sums its two orders: 2 + 4 people and 20 + 30 in amount.
        assertEquals(6, t.get(1).getCnt());
        assertEquals(0, new BigDecimal("50").compareTo(t.get(1).getAmount()));
        assertEquals(3, t.get(2).getShowState());
        assertEquals(3, t.get(3).getShowState());
        // The joined order's amount of 80 shows on table 4.
        assertEquals(0, new BigDecimal("80").compareTo(t.get(3).getAmount()));
        assertEquals(0, t.get(4).getShowState());

        dao.deleteWithItems(AppState.sameIdReceipts.get(101L).get(0));   // table 1 paid: free again
        dao.loadAndGroup();
        // After deleting receipt 101 and regrouping, table 1 is back to state 0 with no people,
        // while table 2 is unchanged.
        assertEquals(0, t.get(0).getShowState());
        assertEquals(0, t.get(0).getCnt());
        assertEquals(2, t.get(1).getShowState());
    }

    @Test
    public void aLineOfTheSecondHungOrderIsChangedOnItsOwnOrder() {
        HangReceiptDao dao = HangReceiptDao.getInstance();
        HangReceipt first = hung(201, 1, "5");
        first.getProducts().add(new Product(new SdkProduct(1), BigDecimal.ONE));   // both lines start with hang item uid 0
        dao.insertReceipt(first);
        HangReceipt second = hung(202, 1, "5");
        second.getProducts().add(new Product(new SdkProduct(1), BigDecimal.ONE));
        dao.insertReceipt(second);

        second.getProducts().get(0).setQty(new BigDecimal("3"));
        // updateProducts writes the second receipt's lines; since both receipts' lines share item
        // uid 0, the check on receipt 201 shows the update touches only the rows of the receipt
        // passed in.
        HangOrderItemDao.getInstance().updateProducts(second);

        List<Product> firstLines = HangOrderItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{"201"});
        assertEquals(1, firstLines.size());
        assertEquals(0, BigDecimal.ONE.compareTo(firstLines.get(0).getQty()));
        List<Product> secondLines = HangOrderItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{"202"});
        assertEquals(0, new BigDecimal("3").compareTo(secondLines.get(0).getQty()));
    }

    @Test
    public void hungOrderKeepsItsCashier() {
        HangReceiptDao dao = HangReceiptDao.getInstance();
        HangReceipt receipt = hung(203, 1, "5");
        dao.insertReceipt(receipt);
        receipt.setCashierUid(3000000001L);
        // The cashier uid is beyond the int range and set only after the insert, so updateReceipt
        // must write it and the read-back must keep the full long.
        dao.updateReceipt(receipt);

        assertEquals(3000000001L, dao.queryReceipts("uid=?", new String[]{"203"}).get(0).getCashierUid());
    }

    /**
     * Runs one statement with bound arguments on the app database, for tables this test fills
     * without a DAO.
     */
    private static void sql(String insert, Object... args) {
        DbHelper.getDatabase().execSQL(insert, args);
    }

    @Test
    public void comboGroupListsItsCombosOfSellableProductsUnderItsPromotion() {
        for (long uid = 1; uid <= 2; uid++) {
            SdkProduct product = new SdkProduct(uid);
            product.setName("商品" + uid);
            product.setEnable(uid == 1 ? 1 : 0);                       // product 2 is no longer sold
            ProductDao.getInstance().saveProduct(product);
        }
        sql("INSERT INTO promotionrule (uid, type, name) VALUES (?, ?, ?)", 9, "combo", "双人套餐活动");
        sql("INSERT INTO promotioncombogroup (uid, promotionRuleUid, comboName, comboPrice) VALUES (?, ?, ?, ?)", 7, 9, "双人餐", "39.9");
        // Combo 70 puts product 1 into group 7 and combo 71 puts product 2 there, but product 2 is
        // disabled.
        sql("INSERT INTO promotioncombo (uid, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, additionMoney)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 70, 9, 1, "2", 7, "1.5");
        sql("INSERT INTO promotioncombo (uid, promotionRuleUid, productUid, productQuantity, promotionComboGroupUid, additionMoney)"
                + " VALUES (?, ?, ?, ?, ?, ?)", 71, 9, 2, "1", 7, "0");

        // a till signed in before in this process synced and cached the seed's combos
        app.db.DbHelper.getDatabase().delete("promotioncombogroup", "uid<>?", new String[]{"7"});
        // Emptying the cache makes the next query load group 7 afresh, which the cache-size check
        // of one relies on.
        AppState.promotionComboGroups.clear();
        List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", new String[]{"7"});

        // Only the enabled product's combo is returned.
        assertEquals(1, combos.size());
        assertEquals(1, combos.get(0).getSdkProduct().getUid());
        assertEquals(1, AppState.promotionComboGroups.size());          // the groups are cached for the sell screen
        assertEquals("双人餐", AppState.promotionComboGroups.get(0).getComboName());
        assertEquals("双人套餐活动", AppState.promotionComboGroups.get(0).getSdkPromotionRule().getName());
        // findPromotionUid maps a group to its promotion rule, 9 for group 7, and returns 0 for
        // group 8, which was never stored.
        assertEquals(9, ComboGroupRepository.getInstance().findPromotionUid(7));
        assertEquals(0, ComboGroupRepository.getInstance().findPromotionUid(8));
        assertEquals(0, PromotionComboDao.getInstance().queryCombos("promotionComboGroupUid=?", new String[]{"8"}).size());
    }
}

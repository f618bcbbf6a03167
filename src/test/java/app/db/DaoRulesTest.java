package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Rules the DAOs apply when rows are stored, changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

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

        long uniqueUid = orders.insert(order);

        KitchenOrderMo back = orders.getByUniqueUid(uniqueUid);
        assertEquals(5L, back.getMarkNo());
        assertEquals("少糖", back.getRemarks());
        assertEquals("pos", back.getOrderSource());
        List<KitchenProductItem> backItems = back.getProductItems();
        assertEquals(2, backItems.size());
        KitchenProductItem cake = backItems.get(0);           // quick items lead
        assertEquals("蛋糕", cake.getRemarks());
        assertEquals(1, cake.getIsParent());
        assertEquals("面包", backItems.get(1).getRemarks());
        String[] ofCake = {String.valueOf(cake.getUniqueUid())};
        List<KitchenProductItem> pieces = items.queryItems("parentProductUniqueUid=?", ofCake);
        assertEquals(2, pieces.size());
        assertEquals(0, BigDecimal.ONE.compareTo(pieces.get(0).getQty()));

        cake.setQty(BigDecimal.ONE);                           // down to one: no pieces any more
        items.update(cake, true);
        assertEquals(0, items.queryItems("parentProductUniqueUid=?", ofCake).size());
        assertEquals(0, items.findByUniqueUid(cake.getUniqueUid()).getIsParent());

        orders.delete(back);
        assertNull(orders.getByUniqueUid(uniqueUid));
        assertEquals(0, items.queryItems("orderUniqueUid=?", new String[]{String.valueOf(uniqueUid)}).size());
    }
}

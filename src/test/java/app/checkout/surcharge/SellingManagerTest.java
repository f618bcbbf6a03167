/*
 * Covers SellingManager.reverseTicket and the stock updates done through TicketHelper. The first
 * test saves a product and a ticket and takes the sold units off stock. It then reverses the
 * ticket and checks the stored flag, the pending state, the returned stock and the cashier's
 * refund totals. The second test checks that a combo line whose component has no stock does not
 * stop the stock update of the line after it.
 */
package app.checkout.surcharge;

import static org.junit.Assert.assertEquals;

import app.config.AppState;
import app.db.ProductDao;
import app.db.TicketDao;
import app.hang.TicketHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A stored sale reversed (a cancelled web order's ticket). */
@RunWith(RobolectricTestRunner.class)
public class SellingManagerTest {

    @Test
    public void reversedTicketWaitsToBeSentGivesItsStockBackAndIsAShiftRefund() {
        SdkProduct cake = new SdkProduct(41);
        cake.setName("蛋糕");
        cake.setBarcode("6941");
        cake.setStock(new BigDecimal("5"));
        cake.setEnable(1);
        ProductDao.getInstance().saveProduct(cake);
        // The reversal books its refund into AppState.cashierData, so a fresh shift for cashier 7
        // is set up first.
        AppState.cashierData = new CashierData(new SdkCashier(7L));
        SdkTicket sdkTicket = new SdkTicket(4101L, AppState.cashierData.getLoginCashier(), new SdkCustomer(0), null, "W4101",
                "2026-01-01 10:00:00", new BigDecimal("20"), BigDecimal.ZERO, new BigDecimal(100), BigDecimal.ZERO, null, 0, 0, 0, "WO1", null);
        Ticket ticket = new Ticket(sdkTicket, new BigDecimal("20"), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        ticket.setSdkTicketpayments(Collections.emptyList());
        SdkTicketItem item = new SdkTicketItem(4102L, sdkTicket, null, cake, null, "蛋糕", BigDecimal.ZERO, new BigDecimal("10"),
                null, new BigDecimal("2"), new BigDecimal(100), new BigDecimal(100), new BigDecimal("20"), BigDecimal.ZERO, 0, null, null);
        List<SdkTicketItem> items = Collections.singletonList(item);
        // Saving and then taking the 2 units off stock leaves the cake at 3 before the reversal;
        // the assertion below expects 5 again afterwards.
        TicketHelper.saveTicket(ticket, items, null);
        TicketHelper.updateTicketItemStock(items, true);

        AppState.sellingManager.reverseTicket(ticket, items);

        Ticket stored = TicketDao.getInstance().queryTickets("sn=?", new String[]{"W4101"}).get(0);
        // The stored ticket, found by its sn, is flagged reversed, has a row in state 8 and is the
        // one reversal counted as pending.
        assertEquals(1, stored.getSdkTicket().getReversed());
        assertEquals(true, TicketDao.getInstance().existsByUidAndState(4101L, 8));
        assertEquals(1, TicketDao.getInstance().countReversedPending());
        assertEquals(0, new BigDecimal("5").compareTo(ProductDao.getInstance().queryProduct("uid=?", new String[]{"41"}).getStock()));
        // The shift counts one refund, for the ticket's total of 20.
        assertEquals(1, AppState.cashierData.getBackOddNum());
        assertEquals(0, new BigDecimal("20").compareTo(AppState.cashierData.getBackAmount()));
    }

    @Test
    public void aSoldComboWhoseComponentsHaveNoStockLeavesTheNextLinesStockTaken() {
        SdkProduct tea = new SdkProduct(43);
        tea.setName("奶茶");
        tea.setBarcode("6943");
        tea.setStock(new BigDecimal("5"));
        tea.setEnable(1);
        ProductDao.getInstance().saveProduct(tea);
        // The combo is read from JSON so its component list can be given; component 44 is never
        // saved and has stock 0.
        SdkProduct combo = JsonUtil.getGson().fromJson("{\"uid\":42,\"name\":\"套餐\",\"barcode\":\"6942\",\"attribute9\":\"1\","
                + "\"combSdkProducts\":[{\"uid\":44,\"enable\":1,\"stock\":0}]}", SdkProduct.class);

        // The combo comes first and the tea second, so the tea's 5 − 2 = 3 shows the update went
        // on past the combo.
        TicketHelper.updateProductStock(Arrays.asList(new Product(combo, BigDecimal.ONE), new Product(tea, new BigDecimal("2"))), true);

        assertEquals(0, new BigDecimal("3").compareTo(ProductDao.getInstance().getStock(43)));
    }
}

/*
 * Runs TicketUtil.execute, the path that stores a paid order, against the real database. The first
 * test saves two products with stock 10 and pays 16 + 2×3.5 = 23 in cash. It then checks the
 * stored ticket, its two items, its payment and the stock taken off. The second test stores one
 * ticket, then tries a second order with the same sn and checks that the shift's sale amount is
 * unchanged. Both tests delete the ticket they stored.
 */
package app.checkout.surcharge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.config.AppState;
import app.db.PaymentDao;
import app.db.ProductDao;
import app.db.TicketItemTable;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketPayment;
import printsdk.PrintQueueTest;

/** The order the till pays (MainActivity's currentOrder): a cash sale of two lines paid with change. */
@RunWith(RobolectricTestRunner.class)
public class TicketUtilTest {

    @Test
    public void aCashOrderIsStoredWithItsItemsAndPaymentAndTakesItsLinesOffStock() throws Exception {
        List<Product> lines = new ArrayList<>(Arrays.asList(PrintQueueTest.line("宫保鸡丁", "16", "1"), PrintQueueTest.line("米饭", "3.5", "2")));
        long uid = 880501;
        for (Product line : lines) {
            // Each line gets its own uid, 880501 then 880502, so the stock check can find the rice
            // line by uid.
            line.getSdkProduct().setUid(uid++);
            line.getSdkProduct().setStock(new BigDecimal("10"));
            ProductDao.getInstance().saveProduct(line.getSdkProduct());
        }
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethodCode(1);
        cash.setPayMethod("现金");
        cash.setAmount(new BigDecimal("23"));
        TicketUtil order = new TicketUtil(8001L, new BigDecimal("23"), BigDecimal.ZERO, new BigDecimal("23"),
                new BigDecimal("7"), new ArrayList<>(Collections.singletonList(cash)));
        order.setProducts(lines);
        order.setMarkNo("12");
        order.execute();

        List<Ticket> stored = app.db.TicketDao.getInstance().queryTickets("uid=?", new String[]{"8001"});
        assertEquals(1, stored.size());
        assertEquals(2, TicketItemTable.getInstance().searchItems("ticketUid=?", new String[]{"8001"}).size());
        String sn = stored.get(0).getSdkTicket().getSn();
        // No sn is set on this order, so the sn that keys the payment row is read back from the
        // stored ticket.
        assertEquals(new BigDecimal("23"), PaymentDao.getInstance().query("sn=?", new String[]{sn}).get(0).getAmount());
        // The rice line sold 2 units, so its stock falls from 10 to 8.
        assertEquals(0, new BigDecimal("8").compareTo(ProductDao.getInstance().getStock(880502)));
        // the stored ticket is unsent data, which other tests (account switch) must not find
        app.db.TicketDao.getInstance().deleteTicket(stored.get(0));
    }

    @Test
    public void aTicketThatIsNotStoredAddsNothingToTheShift() {
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("5"));
        TicketUtil first = new TicketUtil(8011L, new BigDecimal("5"), BigDecimal.ZERO, new BigDecimal("5"), BigDecimal.ZERO,
                new ArrayList<>(Collections.singletonList(cash)));
        first.setSn("S8011");
        first.setNeedPrint(false);
        first.execute();
        // The sale amount after the first order is the baseline that the refused second order must
        // leave as it is.
        BigDecimal sales = AppState.cashierData.getSaleAmount();
        TicketUtil second = new TicketUtil(8012L, new BigDecimal("5"), BigDecimal.ZERO, new BigDecimal("5"), BigDecimal.ZERO,
                new ArrayList<>(Collections.singletonList(cash)));
        second.setSn("S8011");
        second.setNeedPrint(false);
        // The catch lets the test go on whether or not execute throws, and the finally deletes the
        // first ticket in either case.
        try {
            second.execute();
        } catch (IllegalStateException notStored) {
            // the number is the stored ticket's: the second order is refused
        } finally {
            app.db.TicketDao.getInstance().deleteTicket(app.db.TicketDao.getInstance().queryTickets("uid=?", new String[]{"8011"}).get(0));
        }
        assertEquals(0, sales.compareTo(AppState.cashierData.getSaleAmount()));
    }
}

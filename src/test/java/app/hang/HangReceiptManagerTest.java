/*
 * Signs a user and a cashier in, adds a receipt printer and a narrow kitchen template, and puts
 * one area with table A3 both into AppState and into the table store. The test hangs a two-line
 * cart on A3 and checks the printed table receipt. It then blanks the table and the AppState
 * collections as a fresh start would, and calls HangReceiptDao.loadAndGroup, which must rebuild
 * the hung receipt and put the guest count and amount back on the same table object. All of this
 * state lives in static AppState, EventBusHolder and GlobalConfig fields, so tearDown empties them
 * for the next test.
 */
package app.hang;

import static org.junit.Assert.assertEquals;
import static printsdk.PrintQueueTest.line;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import app.checkout.surcharge.SellingData;
import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.db.HangReceiptDao;
import app.db.RestaurantTableDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.TableInputConfigVo;
import print.standin.ReceiptPrinterStandIn;

/** Hanging the cart on a table, as the till does, and the table states after the hung orders are loaded again. */
@RunWith(RobolectricTestRunner.class)
public class HangReceiptManagerTest {

    private ReceiptPrinterStandIn receipt;
    /**
     * The instance held inside AppState.restaurantAreas, so whatever loadAndGroup writes onto the
     * area's table is read back through this field.
     */
    private SdkRestaurantTable tableA3;

    @Before
    public void signIn() {
        AppState.sdkUser = JsonUtil.getGson().fromJson("{\"company\":\"好味店\",\"tel\":\"0591-1\",\"account\":\"demo\",\"userId\":1}", SdkUser.class);
        ((ManagerApp) RuntimeEnvironment.getApplication()).refreshConfig();
        SdkCashier cashier = new SdkCashier(7L);
        cashier.setName("小王");
        cashier.setJobNumber("007");
        AppState.cashierData.setLoginCashier(cashier);
        receipt = new ReceiptPrinterStandIn("receipt", 1, 0, 32);
        EventBusHolder.printQueue.addPrinter(receipt);
        EventBusHolder.kitchenPrintMode = 1;
        // The line between the two #item markers repeats once for each cart product; with this
        // template, 米饭 at 3.5 times 2 prints a subtotal of 7, and the total line reads 23.00.
        GlobalConfig.narrowTemplate = "桌号:#{桌号}\n#item\n#{商品名称}  #{单价}#{数量}#{小计}\n#item\n合计:#{总计}\n";
        AppState.restaurantAreas = new ArrayList<>(Collections.singletonList(JsonUtil.getGson().fromJson(
                "{\"uid\":5,\"name\":\"大厅\",\"sdkRestaurantTables\":[{\"uid\":53,\"name\":\"A3\",\"restaurantAreaUid\":5}]}",
                SdkRestaurantArea.class)));
        tableA3 = AppState.restaurantAreas.get(0).getSdkRestaurantTables().get(0);
        // The table is also stored through its DAO as well as held in memory.
        RestaurantTableDao.getInstance().insert(tableA3);
    }

    @After
    public void tearDown() {
        // The statics set in signIn and by the hang go back to empty, so later tests see no table,
        // template or hung receipt.
        EventBusHolder.kitchenPrintMode = 0;
        GlobalConfig.narrowTemplate = null;
        AppState.restaurantAreas = new ArrayList<>();
        AppState.hangReceipts = new ArrayList<>();
        AppState.sameIdReceipts = new HashMap<>();
        AppState.tableSameIds = new HashMap<>();
    }

    @Test
    public void cartHungOnATablePrintsItsTableReceiptAndTheTableShowsItAfterReload() throws Exception {
        SellingData cart = AppState.sellingManager.sellingData;
        cart.products = new ArrayList<>();
        cart.products.add(line("宫保鸡丁", "16", "1"));
        cart.products.add(line("米饭", "3.5", "2"));
        cart.totalAmount = new BigDecimal("23");
        cart.tables = new ArrayList<>(Collections.singletonList(tableA3));

        // People count 2 and print true; the count is what getCnt must return after the reload.
        HangReceiptManager.hangOrAppendReceipt(cart, null, new TableInputConfigVo.Builder().peopleCnt(2).print(true).build());

        // Printing runs off the test thread, so this waits up to 1200 × 25 ms = 30 s for the total
        // line before asserting.
        for (int i = 0; i < 1200 && !receipt.getText().contains("合计:23.00"); i++) {
            Thread.sleep(25);
        }
        // 16 × 1 = 16 and 3.5 × 2 = 7 give the total of 23.00 on the last line.
        assertTrue(receipt.getText(), receipt.getText().contains("桌号:A3\n宫保鸡丁        16   1  16\n"
                + "米饭           3.5   2   7\n合计:23.00\n"));
        assertEquals(1, AppState.hangReceipts.size());

        // The till starts again: tables are blank until the stored hung orders are loaded and grouped.
        tableA3.setShowState(0);
        tableA3.setAmount(BigDecimal.ZERO);
        AppState.hangReceipts = new ArrayList<>();
        AppState.sameIdReceipts = new LinkedHashMap<>();
        AppState.tableSameIds = new HashMap<>();
        // Rebuilds AppState.hangReceipts from storage and sets A3's show state, guest count and
        // amount from the order hung above.
        HangReceiptDao.getInstance().loadAndGroup();

        assertEquals(1, AppState.hangReceipts.size());
        assertEquals(1, tableA3.getShowState());
        assertEquals(2, tableA3.getCnt());
        // compareTo is used rather than equals, so 23 and 23.00 count as the same amount.
        assertEquals(0, new BigDecimal("23").compareTo(tableA3.getAmount()));
    }
}

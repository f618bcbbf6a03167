/*
 * Renders one row of StocktakingTemplateProductAdapter from a MatrixCursor that carries the
 * columns the adapter reads. The logged-in cashier lives in the global AppState, so it is set
 * inside the test and replaced after it. The row shows the counted quantity with its unit, the
 * difference converted into stock units, and masks price and amount for this cashier.
 */
package stocktaking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

import app.config.AppState;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

/** A stock-taking template's product row: the counted quantity in stock units against the stock, amounts hidden without permission. */
@RunWith(RobolectricTestRunner.class)
public class StocktakingTemplateProductAdapterTest {

    @After
    public void signOut() {
        // AppState is global, so a fresh CashierData stops this test's cashier from affecting
        // other tests.
        AppState.cashierData = new CashierData();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsTheCountedDifferenceAndMasksTheBuyPriceWithoutAmountPermission() {
        SdkCashier cashier = new SdkCashier(1L);
        // The cashier holds only this one auth, and the "***" assertions show it does not unlock
        // prices or amounts.
        cashier.setSdkCashierAuths(Collections.singletonList(new SdkCashierAuth(1369619075620456481L)));
        AppState.cashierData = new CashierData();
        AppState.cashierData.setLoginCashier(cashier);
        // CursorAdapter needs the "_id" column; the others are the names the adapter reads.
        MatrixCursor cursor = new MatrixCursor(new String[] {"barcode", "name", "categoryName", "sellPrice", "stock",
                "takeStock", "unitName", "_id", "uid", "productNumber", "attribute6", "attribute1", "attribute2",
                "buyPrice", "productUnitUid", "isWeighing", "exchangeQuantity"});
        // attribute6 "红" and attribute1 "L" go into the name, while the null attribute2 is left
        // out; exchangeQuantity 12 is the number of stock units in one 箱.
        cursor.addRow(new Object[] {"6901", "衬衫", "服装", "10", "20", "2", "箱", 1, 101, "P001", "红", "L", null,
                "8", null, 0, "12"});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StocktakingTemplateProductAdapter adapter = new StocktakingTemplateProductAdapter(activity, cursor, false, 1);
        View row = adapter.getView(0, null, null);
        // Position 0 is shown as 1.
        assertEquals("1", text(row, R.id.no_tv));
        assertEquals("衬衫(红/L)", text(row, R.id.name_tv));
        assertEquals("***", text(row, R.id.price_tv));
        assertEquals(TextUtil.formatDecimal(new BigDecimal("20")), text(row, R.id.stock_before_check_tv));
        // The counted quantity keeps its own unit name and is not converted.
        assertEquals(TextUtil.formatDecimal(new BigDecimal("2")) + "箱", text(row, R.id.stock_after_check_tv));
        // 2 boxes of 12 against 20 in stock
        assertEquals(TextUtil.formatDecimal(new BigDecimal("4")), text(row, R.id.diff_qty_tv));
        // The difference amount is masked like the buy price.
        assertEquals("***", text(row, R.id.diff_amount_tv));
    }
}

/*
 * Keeps a copy of AppState.hangReceipts whose positions match the rows of the left list, and a
 * selected receipt whose products fill the right list. Every button works on that selected receipt
 * and refuses with a toast while none is selected. Line edits go through
 * PopHangProductHandleFragment and are written back through HangReceiptManager, after which both
 * lists are rebuilt. Get and Add end the screen with their result code for the main screen to act
 * on.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.db.HangReceiptDao;
import app.hang.HangReceiptManager;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

/**
 * The hung orders. Pick one to see its lines; Get takes it into the cart (result 9870, the main screen
 * loads sellingManager.hangReceipts), Add makes it the order the cart's items are added to (result 9871,
 * extra addHangReceipt), Discount sets its whole-order discount; tapping a line edits or deletes it.
 */
public class HangGetActivity extends BaseActivity {

    /**
     * Row i of receiptsLv is receipts.get(i). refresh rebuilds both together, so a tap's position
     * always maps to the receipt shown.
     */
    private final List<HangReceipt> receipts = new ArrayList<>();
    private ListView receiptsLv;
    private ListView productsLv;
    /**
     * Null until a receipt is picked; onCreate picks the first one when there is any.
     */
    private HangReceipt selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_get);
        afterSetContentView();
        ((ValririoTitleBar) findViewById(R.id.title_bar)).setPageName(R.string.hang_get_title);
        receiptsLv = findViewById(R.id.receipts_lv);
        productsLv = findViewById(R.id.products_lv);
        receiptsLv.setOnItemClickListener((parent, view, position, id) -> select(receipts.get(position)));
        productsLv.setOnItemClickListener((parent, view, position, id) -> editLine(selected, position));
        findViewById(R.id.get_btn).setOnClickListener(v -> getOrder());
        findViewById(R.id.add_btn).setOnClickListener(v -> addToOrder());
        findViewById(R.id.discount_btn).setOnClickListener(v -> showDiscount());
        refresh();
        if (!receipts.isEmpty()) {
            // The first receipt is both checked and loaded, so the product list is filled on
            // opening without a tap.
            receiptsLv.setItemChecked(0, true);
            select(receipts.get(0));
        }
    }

    private void refresh() {
        receipts.clear();
        receipts.addAll(AppState.hangReceipts);
        List<String> lines = new ArrayList<>();
        for (HangReceipt receipt : receipts) {
            // Each row is mark number, amount and time, separated by two spaces.
            lines.add(receipt.getMarkNO() + "  " + DecimalUtil.format(receipt.getAmount()) + "  " + receipt.getDatetime());
        }
        receiptsLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, lines));
    }

    private void select(HangReceipt receipt) {
        selected = receipt;
        List<String> lines = new ArrayList<>();
        // A receipt without a product list shows an empty list instead of failing.
        if (receipt.getProducts() != null) {
            for (Product product : receipt.getProducts()) {
                lines.add(product.getSdkProduct().getName() + "  x" + DecimalUtil.format(product.getQty())
                        + "  " + DecimalUtil.format(product.getAmount()));
            }
        }
        productsLv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    /** A line's quantity, price or served state changed, or the line deleted (quantity 0), in the pop-up. */
    private void editLine(final HangReceipt receipt, final int index) {
        PopHangProductHandleFragment pop = new PopHangProductHandleFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectReceipt", receipt);
        args.putSerializable("selectProduct", receipt.getProducts().get(index));
        pop.setArguments(args);
        pop.setResultListener((resultCode, data) -> {
            Product edited = (Product) data.getSerializableExtra("selectProduct");
            List<Product> products = receipt.getProducts();
            // A quantity of 0 from the pop-up means delete: the line is taken out of the list and
            // passed to refundProduct. Any other quantity replaces the line at the same position,
            // so the row order is kept.
            if (edited.getQty().signum() == 0) {
                HangReceiptManager.refundProduct(receipt, products.remove(index), 1);
            } else {
                products.set(index, edited);
            }
            // The receipt amount is recomputed from the remaining lines. Lines of 12.00 and 8.50
            // give 20.50, and deleting the last line gives 0.
            BigDecimal total = BigDecimal.ZERO;
            for (Product product : products) {
                total = total.add(product.getAmount());
            }
            receipt.setAmount(total);
            HangReceiptManager.saveReceiptWithProducts(receipt, products, total);
            // Rebuilding both lists shows the new amount in the receipt row and the edited lines
            // on the right.
            refresh();
            select(receipt);
        });
        showFragment(pop);
    }

    private void getOrder() {
        if (selected == null) {
            showToast(R.string.no_hang_receipt);
            return;
        }
        List<HangReceipt> taken = new ArrayList<>();
        taken.add(selected);
        // The cart's hung orders become just this one receipt, replacing any earlier list; the
        // main screen reads it on result 9870.
        AppState.sellingManager.hangReceipts = taken;
        setResult(9870);
        finish();
    }

    private void addToOrder() {
        if (selected == null) {
            showToast(R.string.no_hang_receipt);
            return;
        }
        // With an empty cart there is nothing to add, so the screen stays open with a toast.
        if (ListUtil.isEmpty(AppState.sellingManager.sellingData.products)) {
            showToast(R.string.no_hang_add_product);
            return;
        }
        setResult(9871, new Intent().putExtra("addHangReceipt", selected));
        finish();
    }

    private void showDiscount() {
        if (selected == null) {
            showToast(R.string.no_hang_receipt);
            return;
        }
        final HangReceipt receipt = selected;
        BigDecimal amount = receipt.getAmount();
        // The pop-up gets the receipt's current discount and its amount. Only the discount it
        // returns is stored and saved through the DAO; the receipt's amount stays as it was.
        PopHangEntireDiscount pop = PopHangEntireDiscount.newInstance(receipt.getDiscount(), amount, BigDecimal.ZERO, amount);
        pop.setResultListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                receipt.setDiscount((BigDecimal) data.getSerializableExtra("discount"));
                HangReceiptDao.getInstance().updateReceipt(receipt);
            }
        });
        showFragment(pop);
    }
}

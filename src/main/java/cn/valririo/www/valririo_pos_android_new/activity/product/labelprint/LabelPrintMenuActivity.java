/*
 * Keeps the label list in products, which the adapter is built on. A search or a row tap opens
 * PopupLabelPrintInputFragment, and a ProductSelectedEvent of type 1 coming back adds or refreshes
 * a row. Print turns each listed product into one LabelPrinter job on the print queue. PrintEvents
 * from those jobs are kept in AppState.printEvents, one per job uid, and each event redraws the
 * list.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.ProductDao;
import app.dialog.LabelPrintProductAdapter;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.StockListActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * Label print: products found by barcode or name are put on the list with a label count
 * (PopupLabelPrintInputFragment); print sends one label job each to the label printers and the
 * list shows each job's state as the print queue reports it.
 */
public class LabelPrintMenuActivity extends StockListActivity {

    /**
     * Rows stay after printing; nothing here removes them.
     */
    private final List<Product> products = new ArrayList<>();
    private LabelPrintProductAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.stock_label_menu_title);
        showSearch(R.string.stock_label_search_hint);
        showAction(R.string.stock_label_print, v -> print());
        adapter = new LabelPrintProductAdapter(this, products);
        listLv.setAdapter(adapter);
        listLv.setOnItemClickListener((parent, view, position, id) ->
                showFragment(PopupLabelPrintInputFragment.newInstance(products.get(position), position)));
    }

    @Override
    protected void onSearch(String keyword) {
        if (keyword.isEmpty()) {
            return;
        }
        // An exact barcode match wins; otherwise the first keyword match is taken, so several hits
        // still open only one product.
        SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(keyword);
        if (sdkProduct == null) {
            List<SdkProduct> found = ProductDao.getInstance().searchByKeyword(keyword);
            sdkProduct = found.isEmpty() ? null : found.get(0);
        }
        if (sdkProduct == null) {
            showToast(R.string.product_not_found);
            return;
        }
        searchEt.setText("");
        // Position -1 marks a new row, and the event for it appends the product.
        showFragment(PopupLabelPrintInputFragment.newInstance(new Product(sdkProduct, BigDecimal.ONE), -1));
    }

    @Subscribe
    public void onProductSelected(ProductSelectedEvent event) {
        if (event.getType() != 1) {
            return;
        }
        // For a tapped row only the redraw happens; the event's product is not put into the list.
        if (event.getPosition() < 0) {
            products.add(event.getProduct());
        }
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(products.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** Keeps the latest state of each label job for the list. */
    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (event.getClazz() != LabelPrinter.class) {
            return;
        }
        // Drops the earlier state of the same job, so the list holds only the newest event per
        // uid.
        AppState.printEvents.removeIf(e -> e.getClazz() == LabelPrinter.class && e.getUid() == event.getUid());
        AppState.printEvents.add(event);
        adapter.notifyDataSetChanged();
    }

    private void print() {
        if (products.isEmpty()) {
            showToast(R.string.stock_label_empty);
            return;
        }
        for (Product product : products) {
            // intValue truncates the quantity, so 3.7 prints 3 labels.
            LabelPrintProduct labelProduct = new LabelPrintProduct(product, product.getQty().intValue());
            EventBusHolder.printQueue.addJob(new LabelPrinter(labelProduct, true));
        }
    }
}

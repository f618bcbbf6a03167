/*
 * Connects PopFlowInputFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's field, and routes taps on six views to the fragment's single
 * onClick, which receives the tapped view. unbind undoes both halves: it clears the fragment's
 * fields and removes the listeners, and it may run only once per binding. Five of the six click
 * views are also bound as fields; close_ib is reached only through its listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** Binds PopFlowInputFragment's annotated views and click handler (what ButterKnife's processor writes). */
public class PopFlowInputFragment_ViewBinding implements Unbinder {

    private PopFlowInputFragment target;

    /**
     * Each click view is kept here as well as in the fragment, so unbind can still remove its
     * listener after the fragment's own fields have been cleared; close_ib exists only here.
     */
    private View view_root_ll;
    private View view_current_price_ll;
    private View view_purchase_amount_ll;
    private View view_current_stock_ll;
    private View view_close_ib;
    private View view_unit_ll;

    /**
     * Must run on the UI thread. source is the inflated view tree to search, so every id below has
     * to be present in it with a matching type.
     */
    @UiThread
    public PopFlowInputFragment_ViewBinding(final PopFlowInputFragment target, View source) {
        this.target = target;
        View view;
        // findRequiredViewAsType throws an IllegalStateException carrying the description string,
        // such as field 'titleBar', when the id is missing or the view is of another class.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleBar'", cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", android.widget.TextView.class);
        target.barcodeTv = Utils.findRequiredViewAsType(source, R.id.barcode_tv, "field 'barcodeTv'", android.widget.TextView.class);
        target.stockTv = Utils.findRequiredViewAsType(source, R.id.stock_tv, "field 'stockTv'", android.widget.TextView.class);
        // qtyTv is looked up through the current_stock_tv id, not through a qty id.
        target.qtyTv = Utils.findRequiredViewAsType(source, R.id.current_stock_tv, "field 'qtyTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.purchaseAmountTv = Utils.findRequiredViewAsType(source, R.id.purchase_amount_tv, "field 'purchaseAmountTv'", android.widget.TextView.class);
        target.unitLl = Utils.findRequiredViewAsType(source, R.id.unit_ll, "field 'unitLl'", android.widget.LinearLayout.class);
        target.unitTv = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'unitTv'", android.widget.TextView.class);
        target.unitIv = Utils.findRequiredViewAsType(source, R.id.unit_iv, "field 'unitIv'", android.widget.ImageView.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", androidx.appcompat.widget.AppCompatTextView.class);
        target.currentPriceLl = Utils.findRequiredViewAsType(source, R.id.current_price_ll, "field 'currentPriceLl'", android.widget.LinearLayout.class);
        target.amountYuanTv = Utils.findRequiredViewAsType(source, R.id.amount_yuan_tv, "field 'amountYuanTv'", android.widget.TextView.class);
        target.currentStockLl = Utils.findRequiredViewAsType(source, R.id.current_stock_ll, "field 'currentStockLl'", android.widget.LinearLayout.class);
        target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", android.widget.FrameLayout.class);
        target.qty_title_tv = Utils.findRequiredViewAsType(source, R.id.qty_title_tv, "field 'qty_title_tv'", android.widget.TextView.class);
        target.pictureIv = Utils.findRequiredViewAsType(source, R.id.picture_iv, "field 'pictureIv'", com.android.volley.toolbox.NetworkImageView.class);
        target.purchaseAmountLl = Utils.findRequiredViewAsType(source, R.id.purchase_amount_ll, "field 'purchaseAmountLl'", android.widget.LinearLayout.class);
        target.rootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'rootLl'", android.widget.LinearLayout.class);
        // root_ll is looked up a second time as a plain View because it is also a click source;
        // the same pattern repeats for each clickable id below.
        view = Utils.findRequiredView(source, R.id.root_ll, "method 'onClick'");
        view_root_ll = view;
        // DebouncingOnClickListener ignores further taps on any debounced view until the main
        // looper has run the re-enable step it posts, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, which is the only way the shared onClick can tell the six
                // sources apart.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.current_price_ll, "method 'onClick'");
        view_current_price_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.purchase_amount_ll, "method 'onClick'");
        view_purchase_amount_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.current_stock_ll, "method 'onClick'");
        view_current_stock_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_ib, "method 'onClick'");
        view_close_ib = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.unit_ll, "method 'onClick'");
        view_unit_ll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PopFlowInputFragment target = this.target;
        // target also serves as the bound flag: a second unbind finds it null and throws instead
        // of touching cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // It is cleared first so that any repeated call hits the check above.
        this.target = null;
        target.titleBar = null;
        target.nameTv = null;
        target.barcodeTv = null;
        target.stockTv = null;
        target.qtyTv = null;
        target.purchaseAmountTv = null;
        target.unitLl = null;
        target.unitTv = null;
        target.unitIv = null;
        target.priceTv = null;
        target.currentPriceLl = null;
        target.amountYuanTv = null;
        target.currentStockLl = null;
        target.keyboardLl = null;
        target.qty_title_tv = null;
        target.pictureIv = null;
        target.purchaseAmountLl = null;
        target.rootLl = null;
        // Removing each listener drops the anonymous listener that captured target, so the views
        // stop referencing the fragment.
        view_root_ll.setOnClickListener(null);
        view_root_ll = null;
        view_current_price_ll.setOnClickListener(null);
        view_current_price_ll = null;
        view_purchase_amount_ll.setOnClickListener(null);
        view_purchase_amount_ll = null;
        view_current_stock_ll.setOnClickListener(null);
        view_current_stock_ll = null;
        view_close_ib.setOnClickListener(null);
        view_close_ib = null;
        view_unit_ll.setOnClickListener(null);
        view_unit_ll = null;
    }
}

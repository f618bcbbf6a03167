/*
 * Shows the first product waiting in AppState.sellingManager.funProducts as five rows for package
 * label printing. Four read-only rows show its name, sell price, quantity and subtotal, and a last
 * row edits how many labels to print. The adapter caches that head product and its SdkProduct, and
 * notifyDataSetChanged re-reads them, so removing the head from funProducts brings the next
 * waiting product into view. The print count is stored on the product through setPrintCnt and kept
 * between 1 and 5. Going below 1 removes the product from the list instead.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringResourceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;

public class PackageLabelPrintAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Head of funProducts, or null when that list is empty; getCount turns the null into zero
     * rows.
     */
    private Product product;
    private SdkProduct sdkProduct;

    public PackageLabelPrintAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only element 0 is shown; any further products wait until the head is removed.
        if (ListUtil.isNotEmpty(AppState.sellingManager.funProducts)) {
            product = AppState.sellingManager.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            product = null;
            sdkProduct = null;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Every row is inflated fresh and convertView is ignored, because positions 0 to 3 and
        // position 4 use different layouts.
        if (position < 4) {
            view = inflater.inflate(R.layout.adapter_package_label_print, parent, false);

            TextView keyTv = view.findViewById(R.id.key_tv);
            TextView valueTv = view.findViewById(R.id.value_tv);
            switch (position) {
                case 0:
                    keyTv.setText(R.string.product_name);
                    valueTv.setText(sdkProduct.getName());
                    break;
                case 1:
                    keyTv.setText(R.string.self_sell_price);
                    String unit = null;
                    // The unit suffix is added only when priceUnitMode is 7. For example, a base
                    // unit of kg shows the symbol, the price and "/kg", while a blank unit adds
                    // nothing.
                    if (GlobalConfig.priceUnitMode == 7) {
                        unit = sdkProduct.getBaseUnitName();
                    }
                    String shortUnit = StringUtil.isBlank(unit) ? "" : ("/" + unit);
                    valueTv.setText(CurrencyConfig.symbol + DecimalUtil.formatPrice(sdkProduct.getSellPrice()) + shortUnit);
                    break;
                case 2:
                    keyTv.setText(R.string.qty);
                    valueTv.setText(StringResourceUtil.getQtyDisplay(product));
                    break;
                case 3:
                    keyTv.setText(R.string.subtotal);
                    // Subtotal is quantity times sell price, rounded with GlobalConfig.amountRoundingRule
                    // before formatting.
                    valueTv.setText(CurrencyConfig.symbol + DecimalUtil.formatPrice(SellingManager.roundAmount(GlobalConfig.amountRoundingRule, product.getQty().multiply(sdkProduct.getSellPrice()))));
                    break;
            }

        } else {
            // Position 4 is the last row getCount allows and holds the editable print count,
            // seeded from the product's current print count.
            view = inflater.inflate(R.layout.adapter_package_label_print_qty, parent, false);
            ImageButton subtractBtn = view.findViewById(R.id.subtract_ib);
            ImageButton addBtn = view.findViewById(R.id.add_ib);
            AppCompatTextView qtyTv = view.findViewById(R.id.qty_tv);
            qtyTv.setText(String.valueOf(product.getPrintCnt()));

            // One listener serves the minus button, the plus button and the count text, telling
            // them apart by view id.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.subtract_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString());
                            // At 1 or below, minus removes the head product rather than showing 0;
                            // notifyDataSetChanged then loads the next product or empties the
                            // list.
                            if (qty <= 1) {
                                AppState.sellingManager.funProducts.remove(0);
                                notifyDataSetChanged();
                            } else {
                                qty = qty - 1;
                                product.setPrintCnt(qty);
                                qtyTv.setText(String.valueOf(qty));
                            }

                        } catch (Exception e) {
                            // Count text that is not an integer resets both the display and the
                            // product's print count to 1.
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else if (v.getId() == R.id.add_ib) {
                        try {
                            Integer qty = Integer.valueOf(qtyTv.getText().toString()) + 1;
                            // The cap is 5: pressing plus at 5 would give 6, so it shows a warning
                            // and leaves the count unchanged.
                            if (qty > 5) {
                                ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                                return;
                            }
                            product.setPrintCnt(qty);
                            qtyTv.setText(String.valueOf(qty));

                        } catch (Exception e) {
                            e.printStackTrace();
                            ManagerApp.getInstance().showToast(R.string.qty_error);
                            qtyTv.setText("1");
                            product.setPrintCnt(1);
                        }
                    } else {
                        // Tapping the count opens a GiftPopupWindow that types into qtyTv; the
                        // value is read back only when the popup is dismissed.
                        GiftPopupWindow tPopupWindow = new GiftPopupWindow(qtyTv);
                        tPopupWindow.setInputType(1);
                        tPopupWindow.setOnDismissListener(new GiftPopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    Integer qty = Integer.valueOf(qtyTv.getText().toString());
                                    // Typed values above 5 are clamped with a warning, so 8
                                    // becomes 5. A value of 0 or less removes the head product.
                                    if (qty > 0) {
                                        if (qty > 5) {
                                            ManagerApp.getInstance().showToast(R.string.pack_label_print_max_cnt);
                                            qty = 5;
                                            qtyTv.setText(String.valueOf(qty));
                                        }
                                        product.setPrintCnt(qty);
                                    } else {
                                        AppState.sellingManager.funProducts.remove(0);
                                        notifyDataSetChanged();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ManagerApp.getInstance().showToast(R.string.input_error);
                                    qtyTv.setText("1");
                                    product.setPrintCnt(1);
                                }
                            }
                        });
                        tPopupWindow.setTarget(qtyTv);
                        tPopupWindow.show();
                    }
                }
            };

            subtractBtn.setOnClickListener(clickListener);
            addBtn.setOnClickListener(clickListener);
            qtyTv.setOnClickListener(clickListener);
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the head before calling super, so getCount and the next getView calls see the
        // product that is now first, or none.
        if (ListUtil.isNotEmpty(AppState.sellingManager.funProducts)) {
            product = AppState.sellingManager.funProducts.get(0);
            sdkProduct = product.getSdkProduct();
        } else {
            product = null;
            sdkProduct = null;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Without a product there are no rows, which also keeps getView from reading the null
        // fields.
        if (product == null) {
            return 0;
        }
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}

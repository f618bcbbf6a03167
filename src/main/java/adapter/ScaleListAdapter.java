/*
 * Feeds a list one row per Product, in list order, with the position as id. The name and sell
 * price come from the product's SDK product and the quantity from the product itself, and both
 * price columns are prefixed with CurrencyConfig.symbol. setData swaps in a new list and redraws.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.config.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/** The weighing till's sale lines: name, quantity (weight), unit price and amount. */
public class ScaleListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Product> products = new ArrayList<>();

    public ScaleListAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setData(List<Product> products) {
        // A null list becomes an empty one, so getCount and getView need no null checks; the
        // caller's list is held, not copied, so later changes to it need another
        // notifyDataSetChanged.
        this.products = products == null ? new ArrayList<>() : products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_scale_product, parent, false);
        Product product = products.get(position);
        // The amount is price times quantity, e.g. 12.50 × 0.400 gives 5.00000 before
        // formatAmount; when either is null, null is formatted instead of multiplying.
        java.math.BigDecimal price = product.getSdkProduct().getSellPrice();
        ((TextView) view.findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        ((TextView) view.findViewById(R.id.qty_tv)).setText(DecimalUtil.formatQty(product.getQty()));
        ((TextView) view.findViewById(R.id.sell_price_tv)).setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(price));
        ((TextView) view.findViewById(R.id.amount_tv)).setText(CurrencyConfig.symbol
                + DecimalUtil.formatAmount(price == null || product.getQty() == null ? null : price.multiply(product.getQty())));
        return view;
    }
}

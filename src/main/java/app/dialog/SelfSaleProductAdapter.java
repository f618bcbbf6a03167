/*
 * Binds the lines of a self-service sale to rows with name, quantity, subtotal, unit price,
 * discount, a discount icon and minus and plus buttons. Each button carries its row position and a
 * type in view tags, and one listener per holder acts on
 * AppState.sellingManager.sellingData.products at that position, not on the adapter's own list.
 * Minus lowers the quantity by one and removes the line once it would reach zero. Plus raises it
 * by one while below DecimalUtil.MAX_QTY and only after a one-unit stock check, then notifies
 * SelfMainActivity. getView rebinds every row on each call and refreshes its discount icon.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.SelfMainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import app.config.CurrencyConfig;

public class SelfSaleProductAdapter extends BaseAdapter {
    /**
     * Held by reference; a null list yields zero rows.
     */
    private List<Product> products;
    private Context context;
    private LayoutInflater inflater;

    public SelfSaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product item = products.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_self_sale_product, parent, false);
        }
        SelfSaleProductViewHolder holder = (SelfSaleProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new SelfSaleProductViewHolder();
        }
        // Views are looked up once per row view; the row is rebound and the discount icon below is
        // refreshed on every call.
        if (holder.product == null) {
            holder.initViews(convertView);
            convertView.setTag(holder);
        }
        holder.bind(position, item);

        holder.updateDiscountIcon(item);
        return convertView;
    }

    private class SelfSaleProductViewHolder {
        TextView nameTv;
        TextView subtotalTv;
        TextView priceTv;
        TextView numTv;
        TextView discountTv;
        ImageView subButton;
        ImageView addButton;
        ImageView discountIcon;

        Product product;

        final int subType = -1;
        final int addType = 1;

        /**
         * Shows the icon unless the product has no discount types or only NONE, e.g. [NONE] hides
         * it and [NONE, another type] shows it; the result is also returned.
         */
        private boolean updateDiscountIcon(Product product) {

            boolean showDiscountIcon = false;
            List<DiscountType> discountTypes = product.getDiscountTypes();
            // getDiscountTypes must not return null, because isEmpty is called on it directly.
            if (!discountTypes.isEmpty()) {
                if (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE)) {
                    showDiscountIcon = false;
                } else {
                    showDiscountIcon = true;
                }
            }

            if (showDiscountIcon) {
                discountIcon.setVisibility(View.VISIBLE);
            } else {
                discountIcon.setVisibility(View.GONE);
            }

            return showDiscountIcon;
        }

        public void initViews(View rootView) {
            nameTv = rootView.findViewById(R.id.name_tv);
            numTv = rootView.findViewById(R.id.num_tv);
            subtotalTv = rootView.findViewById(R.id.subtotal_tv);
            priceTv = rootView.findViewById(R.id.price_tv);
            discountTv = rootView.findViewById(R.id.discount_tv);
            subButton = rootView.findViewById(R.id.sub_tv);
            addButton = rootView.findViewById(R.id.add_tv);
            discountIcon = rootView.findViewById(R.id.discount_iv);
        }

        public void bind(final int position, Product item) {
            this.product = item;
            SdkProduct product = item.getSdkProduct();

            nameTv.setText(item.getSdkProduct().getName());
            numTv.setText("" + item.getQty());

            // With no stored amount the subtotal is quantity times sell price, e.g. 3 at 2.50
            // shows the symbol followed by 7.50 as formatted.
            BigDecimal amount = item.getAmount();
            if (amount != null) {
                String amoutStr = DecimalUtil.format(amount);
                subtotalTv.setText(CurrencyConfig.symbol + amoutStr);
            } else { // 获取不到时用小计
                String subTotal = DecimalUtil.format(item.getQty()
                        .multiply(item.getSdkProduct().getSellPrice()));
                subtotalTv.setText(CurrencyConfig.symbol + subTotal);
            }
            priceTv.setText(CurrencyConfig.symbol + DecimalUtil.format(product.getSellPrice()));
            // The discount value is scaled by 100 for display, e.g. 0.85 from toDiscountValue
            // shows as 85.
            discountTv.setText(DecimalUtil.multiplyAndFormat(ClickUtil.toDiscountValue(item.getPromotionDiscount()), "100"));

            // Position and button type travel in view tags so the single shared listener can tell
            // which row and which button was tapped.
            subButton.setTag(R.id.tag_position, position);
            subButton.setTag(R.id.tag_type, subType);
            subButton.setOnClickListener(clickListener);
            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, addType);
            addButton.setOnClickListener(clickListener);
        }

        /**
         * One listener per holder serves both buttons and reads all its input from the tapped
         * view's tags.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Views without both tags are ignored.
                Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }
                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Quantity comes from the selling manager's list at this position, which must line
                // up with the adapter's list for the right line to change.
                BigDecimal modeQty = AppState.sellingManager.sellingData.products.get(position).getQty();

                if (type == subType) {
                    // 点击减号
                    if (modeQty.compareTo(BigDecimal.ONE) >= 0) {
                        BigDecimal newModeQty = modeQty.subtract(BigDecimal.ONE);
                        if (newModeQty.compareTo(BigDecimal.ZERO) == 0) { // 减到0则删除
                            AppState.sellingManager.removeProductAt(position);
                        } else {
                            // The same Product object is changed in place and then passed back to
                            // the selling manager at its position.
                            Product remoteItem = AppState.sellingManager.sellingData.products.get(position);

                            remoteItem.setQty(newModeQty);
                            AppState.sellingManager.addProductAt(remoteItem, position, true, true);
                        }
                    }
                } else if (type == addType) {
                    // 点击加号
                    if (modeQty.compareTo(DecimalUtil.MAX_QTY) < 0) {
                        Product remoteItem = AppState.sellingManager.sellingData.products.get(position);
                        // A failed one-unit stock check shows the stock-not-enough toast and
                        // leaves the quantity unchanged.
                        if (!AppState.sellingManager.checkStockResult(remoteItem.getSdkProduct(),
                                BigDecimal.ONE)) {
                            BigDecimal newModeQty = modeQty.add(BigDecimal.ONE);
                            Product deposit = remoteItem.deepCopy();
                            deposit.setQty(newModeQty);
                            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                            return;
                        }
                        // The quantity is raised on the shared Product before addProductAt, and
                        // the activity is notified only after a successful add.
                        remoteItem.setQty(modeQty.add(BigDecimal.ONE));
                        AppState.sellingManager.addProductAt(remoteItem, position, true, true);
                        SelfMainActivity.notifyProductAdded(remoteItem, context);
                    }
                }
            }
        };

    }
}

/*
 * Binds the lines of the current sale to list rows with a line number, name, quantity with unit,
 * tag and an optional batch remark, plus a delete button. getView reuses the row view and its
 * holder through the view tag. It rebinds name, number and click handling only when the holder's
 * product or position differ from the current one, while quantity, tag and batches are refreshed
 * on every call. The delete button passes the row position to the ProductClickListener given by
 * setListener. When AppState.sellingManager.sellMode is 7, the name includes attribute6, the tag
 * shows the discard reason, and batch numbers are listed.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.util.List;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import resources.ImageOptions;

public class SaleProductAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list yields zero rows.
     */
    private List<Product> products;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stays null until setListener is called, and delete clicks do nothing while it is null.
     */
    private ProductClickListener listener;

    public SaleProductAdapter(Context context, List<Product> products) {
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
        // getItem always returns null and getItemId always 0, so rows cannot be looked up through
        // these methods.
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
            // Inflated against the parent without attaching, so the parent's layout parameters
            // apply to the row.
            convertView = inflater.inflate(R.layout.adapter_sale_product, parent, false);
        }
        SaleProductViewHolder holder = (SaleProductViewHolder) convertView.getTag();
        if (holder == null) {
            // A new holder has a null product, so the check below always runs a full bind for it.
            holder = new SaleProductViewHolder();
        }
        // Compared by identity and position. Changes made inside the same Product object are not rebound, but
        // quantity, tag and batches below are refreshed on every call.
        if (holder.product == null || holder.product != item || holder.position != position) {
            holder.initViews(convertView);
            holder.bind(position, item);
            convertView.setTag(holder);
        }

        // Builds the quantity text with the unit name appended without a space, e.g. quantity text
        // "2" and unit "kg" give "2kg".
        StringBuilder stringBuilder = new StringBuilder(6);
        stringBuilder.append(TextUtil.getQtyText(item));
        if (!StringUtil.isEmpty(item.getProductUnitName())) {
            stringBuilder.append(item.getProductUnitName());
        }

        holder.amountPriceTv.setText(stringBuilder.toString());

        // Reads holder.product, which the bind above has set to this item by this point.
        holder.bindTagAndBatches();

        // Sets the row's minimum height on every call.
        convertView.setMinimumHeight(60);

        return convertView;
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    private class SaleProductViewHolder {
        ImageView discountIcon;
        TextView noTv;
        TextView pluNameTv;
        TextView pluNumTv;
        TextView amountPriceTv;
        TextView remarkTv;
        TextView tagTv;
        ImageButton deleteButton;

        Product product;
        int position;

        /**
         * Refreshes the tag and remark views from the holder's current product, so it must run
         * after bind has set product.
         */
        private void bindTagAndBatches() {
            if (AppState.sellingManager.sellMode == 7) {
                // In this mode the tag shows the discard reason detail, and it is hidden and
                // cleared when there is none.
                SyncDiscardReason discardReason = product.getSyncDiscardReason();
                if (discardReason != null) {
                    tagTv.setText(discardReason.getDetail());
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    tagTv.setText("");
                    tagTv.setVisibility(View.GONE);
                }

                List<SdkProductBatch> sdkProductBatchList = product.getProductBatches();
                if (ListUtil.isNotEmpty(sdkProductBatchList)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(ImageOptions.getString(R.string.product_batch)).append(":");
                    for (SdkProductBatch sdkProductBatch : sdkProductBatchList) {
                        stringBuilder.append(sdkProductBatch.getProductBatch().getBatchNo()).append(",");
                    }
                    // Every batch number is followed by a comma and the last comma is cut off,
                    // e.g. batches A1 and B2 give the label, ":", then "A1,B2".
                    String remark = stringBuilder.substring(0, stringBuilder.length() - 1);

                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(remark);

                } else {
                    remarkTv.setVisibility(View.GONE);
                }

            } else {
                String tag = SellingManager.getDisplayLabel(product.getSdkProduct());
                if (!TextUtils.isEmpty(tag)) {
                    tagTv.setText(tag);
                    tagTv.setVisibility(View.VISIBLE);
                } else {
                    // Outside mode 7 the remark view is always hidden and the tag comes from
                    // SellingManager's display label.
                    tagTv.setVisibility(View.GONE);
                }

                remarkTv.setVisibility(View.GONE);
            }
        }

        public void initViews(View rootView) {
            discountIcon = rootView.findViewById(R.id.discount_icon);
            noTv = rootView.findViewById(R.id.no_tv);
            pluNameTv = rootView.findViewById(R.id.plu_name_tv);
            pluNumTv = rootView.findViewById(R.id.plu_num_tv);
            amountPriceTv = rootView.findViewById(R.id.amount_price_tv);
            remarkTv = rootView.findViewById(R.id.remark_tv);
            tagTv = rootView.findViewById(R.id.tag_tv);
            deleteButton = rootView.findViewById(R.id.del_ib);
        }

        /**
         * Stores the product and position that getView compares against to decide whether a
         * recycled row must be rebound.
         */
        public void bind(final int position, Product item) {
            this.product = item;
            this.position = position;
            SdkProduct product = item.getSdkProduct();
            hideDiscountIcon();
            // Line numbers are 1-based: position 0 shows as 1.
            noTv.setText(DecimalUtil.formatNumber(new java.math.BigDecimal(position + 1)));
            if (AppState.sellingManager.sellMode == 7) {
                if (!TextUtils.isEmpty(product.getAttribute6())) {
                    pluNameTv.setText(product.getName() + "(" + product.getAttribute6() + ")");
                } else {
                    pluNameTv.setText(product.getName());
                }
            } else {
                pluNameTv.setText(product.getName());
            }

            pluNumTv.setVisibility(View.GONE);
            deleteButton.setImageResource(R.drawable.qty_delete);

            // A new listener is made on each bind, and it captures this bind's position, which is
            // why getView rebinds whenever the position changes.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Fast repeated taps are dropped before the delete callback runs.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        listener.onItemDel(position);
                    }
                }
            });
        }

        private void hideDiscountIcon() {
            discountIcon.setVisibility(View.GONE);
        }

    }
}

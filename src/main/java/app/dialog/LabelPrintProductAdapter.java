/*
 * Fills a list of products for label printing, one row per product with its name, an optional tag
 * line and a quantity with print status. Rows are reused through a LabelViewHolder kept in the
 * view's tag, and the name is rebound only when the row holds a different Product instance. The
 * tag line and print status are refreshed on every call. The status comes from the shared
 * AppState.printEvents list, matched by label-printer class and product uid.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

import app.config.AppState;
import app.checkout.surcharge.CheckoutUiHelper;

public class LabelPrintProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<Product> products;

    public LabelPrintProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        if (products != null)
            return products.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed as items; getView reads the products list directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = products.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_label_print_product, parent, false);
        }

        // A fresh view has no tag, so a new holder is made; it is stored in the tag only after a
        // full bind below.
        LabelViewHolder labelViewHolder = (LabelViewHolder) convertView.getTag();
        if (labelViewHolder == null) {
            labelViewHolder = new LabelViewHolder();
        }

        // Compared by reference: a recycled row still bound to the same Product instance keeps its
        // views and name, while any other product rebinds both.
        if (labelViewHolder.product == null || labelViewHolder.product != product) {
            labelViewHolder.bindViews(convertView);
            labelViewHolder.bind(position, product);
            convertView.setTag(labelViewHolder);
        }
        // Run on every call, rebound or not, so tag text and print status follow the current state
        // at each redraw.
        labelViewHolder.bindNameAndTag();
        labelViewHolder.bindPrintStatus();

        // The minimum height is in pixels, as setMinimumHeight expects.
        convertView.setMinimumHeight(60);
        return convertView;
    }

    private class LabelViewHolder {
        Product product;

        //品名
        TextView pluNameTv;
        //打印数量
        TextView printNumTv;
        //备用
        TextView remarkTv;
        //标签
        TextView tagTv;

        /**
         * Sets only the tag line from CheckoutUiHelper, shown when non-empty and GONE otherwise;
         * the remark view is always hidden and the name is written in bind.
         */
        private void bindNameAndTag() {
            //处理备注
            String checkoutRemarkStr = CheckoutUiHelper.getTagText(product.getSdkProduct());
            if (!TextUtils.isEmpty(checkoutRemarkStr)) {
                tagTv.setText(checkoutRemarkStr);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        public void bindViews(View view) {
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            printNumTv = (TextView) view.findViewById(R.id.print_num_tv);
        }

        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            pluNameTv.setText(sdkProduct.getName());
        }

        /**
         * Shows the quantity and status from the first matching print event, or the product's own
         * quantity with the waiting text when none matches.
         */
        void bindPrintStatus() {
            boolean hasPrinter = false;
            int i = 0;
            String content = context.getString(R.string.job_print_wait);

            while (i < AppState.printEvents.size()) {
                PrintEvent printEvent = AppState.printEvents.get(i);

                // Events of another printer class or another product uid are skipped; the counter
                // advances only here.
                if (printEvent.getClazz() != LabelPrinter.class || printEvent.getUid() != product.getSdkProduct().getUid()) {
                    i++;
                    continue;
                }

                hasPrinter = true;

                // Status 0 waits (black), 1 starts and 2 is printing (both blue), 3 is finished
                // (grey), 4 is an error (red); any other value keeps the waiting text and the
                // current color. Status 2 with event qty 3 shows 3, a line break, then the
                // printing text.
                switch (printEvent.getStatus()) {
                    case 1:
                        content = context.getString(R.string.job_print_start);
                        printNumTv.setTextColor(Color.parseColor("#0099cc"));
                        break;
                    case 2:
                        content = context.getString(R.string.job_print_ing);
                        printNumTv.setTextColor(Color.parseColor("#0099cc"));
                        break;
                    case 0:
                        content = context.getString(R.string.job_print_wait);
                        printNumTv.setTextColor(Color.parseColor("#000000"));
                        break;
                    case 3:
                        content = context.getString(R.string.job_print_finish);
                        printNumTv.setTextColor(Color.parseColor("#cccccc"));
                        break;
                    case 4:
                        content = context.getString(R.string.job_print_error);
                        printNumTv.setTextColor(Color.parseColor("#fb3c43"));
                        break;
                }

                printNumTv.setText(printEvent.getQty() + "\n" + content);

                // Only the first matching event is used.
                break;
            }

            // With no match, the product's quantity is shown in black with the waiting text.
            if (!hasPrinter) {
                printNumTv.setText(product.getQty() + "\n" + content);
                printNumTv.setTextColor(Color.parseColor("#000000"));
            }
        }

    }
}

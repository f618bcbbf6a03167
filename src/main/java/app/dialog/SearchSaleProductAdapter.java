/*
 * Renders the current sale's products as editable rows. Barcode, name and quantity are always
 * shown, and other columns depend on AppState.sellingManager.sellMode: buy price, stock and unit
 * in mode 4, discard reason and batch number in mode 7, unit otherwise. Each row's
 * SearchViewHolder sits in the view tag and owns one click listener, which tells the minus button,
 * plus button, quantity field and SN row apart by their tag_type tag and finds the row by
 * tag_position. Quantity edits are written into funProducts and the list is redrawn; every path
 * except SN selection also posts a type 4 SaleEvent on the bus.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.leapad.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.activity.comm.KeyboardDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowOutSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;

import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductCommonAttributeDao;
import app.checkout.surcharge.CheckoutUiHelper;
import logging.AppLog;
import resources.ImageOptions;
import sn.ProductSnHelper;

/**
 * Lists the products in the current sale. Positions in this list are also used to index
 * AppState.sellingManager.funProducts, so the two lists must keep the same order.
 */
public class SearchSaleProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read for the row count, row content and the click bounds check; edits themselves go to
     * funProducts.
     */
    private List<Product> products;

    public SearchSaleProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (products != null)
            return products.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem or getItemId; clicks find their product by position
        // instead.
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
            convertView = inflater.inflate(R.layout.adapter_search_sale_product, parent, false);
        }

        // A new view carries no holder; the holder is stored as the tag only after a full bind.
        SearchViewHolder searchViewHolder = (SearchViewHolder) convertView.getTag();
        if (searchViewHolder == null) {
            searchViewHolder = new SearchViewHolder();
        }

        // A recycled row that still holds the same product instance (compared by reference) only
        // has its position tags reset and its quantity repainted, the latter only when the shown
        // text differs from the model. In mode 4 a changed unit name also triggers the repaint.
        // Any other case rebinds the whole row.
        if (searchViewHolder.product != null && searchViewHolder.product == product) {
            // Positions are re-tagged on every pass because the same product can sit at a new
            // index: after row 0 is removed, the product that was at 1 is drawn at 0, and its
            // buttons must now edit index 0.
            searchViewHolder.subtractIb.setTag(R.id.tag_position, position);
            searchViewHolder.addIb.setTag(R.id.tag_position, position);
            searchViewHolder.pluNumTv.setTag(R.id.tag_position, position);
            // The shown text is parsed and compared with compareTo, so a displayed 2 and a model
            // value of 2.00 count as equal and skip the repaint.
            BigDecimal qty = DecimalUtil.parseDecimal(searchViewHolder.pluNumTv.getText().toString());
            String unitName = searchViewHolder.adapterInfo3Tv.getText().toString();
            String productUnitName = product.getProductUnitName();
            if (qty.compareTo(product.getQty()) != 0 || (AppState.sellingManager.sellMode == 4 && !TextUtils.equals(unitName, productUnitName))) {
                searchViewHolder.refreshQty(position);
            }
        } else {
            searchViewHolder.bindViews(convertView);
            searchViewHolder.bind(position, product);

            // Set after bind so the next reuse of this view finds the bound product.
            convertView.setTag(searchViewHolder);
        }

        // These run on both paths, so tag text, unit or discard reason and SN state are refreshed
        // at each redraw even when the row was not rebound.
        searchViewHolder.bindTagInfo();
        searchViewHolder.bindUnitText();
        searchViewHolder.bindSnInfo(position);

        // The minimum height is given in pixels.
        convertView.setMinimumHeight(60);
        return convertView;
    }

    private class SearchViewHolder {
        Product product;
        final int clickType = 2;
        /**
         * Created on this holder's first quantity tap and afterwards only retargeted to the tapped
         * field.
         */
        private GiftPopupWindow keyboardDialog;

        TextView discountIconTv;
        //条码
        TextView barcodeTv;
        //品名
        TextView pluNameTv;
        //数量
        AppCompatTextView pluNumTv;
        //备用
        TextView adapterInfo4Tv;
        TextView remarkTv;
        //标签
        TextView tagTv;
        //进货价
        TextView adapterInfo1Tv;
        //库存 / 变质原因 / 单位
        TextView adapterInfo2Tv;
        //单位
        TextView adapterInfo3Tv;

        //-
        ImageButton subtractIb;
        //+
        ImageButton addIb;
        //输入sn序列号
        LinearLayout adapterInfo6Ll;
        TextView adapterInfo6Tv;

        //批次号
        LinearLayout adapterInfo7Ll;
        TextView adapterInfo7Tv;

        public void bindViews(View view) {
            discountIconTv = (TextView) view.findViewById(R.id.discount_icon);
            barcodeTv = (TextView) view.findViewById(R.id.barcode_tv);
            pluNameTv = (TextView) view.findViewById(R.id.plu_name_tv);
            pluNumTv = (AppCompatTextView) view.findViewById(R.id.plu_num_tv);
            adapterInfo4Tv = (TextView) view.findViewById(R.id.adapter_info_4_tv);
            remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            tagTv = (TextView) view.findViewById(R.id.tag_tv);
            adapterInfo1Tv = (TextView) view.findViewById(R.id.adapter_info_1_tv);
            adapterInfo2Tv = (TextView) view.findViewById(R.id.adapter_info_2_tv);
            adapterInfo3Tv = (TextView) view.findViewById(R.id.adapter_info_3_tv);
            subtractIb = (ImageButton) view.findViewById(R.id.subtract_ib);
            addIb = (ImageButton) view.findViewById(R.id.add_ib);
            adapterInfo6Ll = (LinearLayout) view.findViewById(R.id.adapter_info_6_ll);
            adapterInfo6Tv = (TextView) view.findViewById(R.id.adapter_info_6_tv);
            adapterInfo7Ll = (LinearLayout) view.findViewById(R.id.adapter_info_7_ll);
            adapterInfo7Tv = (TextView) view.findViewById(R.id.adapter_info_7_tv);
        }

        /**
         * Writes the row content and tags each control: -1 for minus, 1 for plus, 0 for the
         * quantity field; the SN row gets 2 in bindSnInfo. All of them share clickListener.
         */
        public void bind(int position, Product product) {
            this.product = product;
            SdkProduct sdkProduct = product.getSdkProduct();

            hideDiscountIcon();

            barcodeTv.setText(sdkProduct.getBarcode());
            pluNameTv.setText(sdkProduct.getName());
            pluNumTv.setText(DecimalUtil.formatDecimal(product.getQty()));

            subtractIb.setTag(R.id.tag_position, position);
            subtractIb.setTag(R.id.tag_type, -1);
            subtractIb.setOnClickListener(clickListener);

            addIb.setTag(R.id.tag_position, position);
            addIb.setTag(R.id.tag_type, 1);
            addIb.setOnClickListener(clickListener);

            pluNumTv.setTag(R.id.tag_position, position);
            pluNumTv.setTag(R.id.tag_type, 0);
            pluNumTv.setOnClickListener(clickListener);


            adapterInfo4Tv.setVisibility(View.GONE);

            // The batch row's visibility is set only in mode 7, from GlobalConfig.enabledFlag. In
            // other modes it keeps whatever the layout or an earlier bind left, and bindBatchInfo
            // reads that.
            if (AppState.sellingManager.sellMode == 7) {
                adapterInfo7Ll.setVisibility(GlobalConfig.enabledFlag ? View.VISIBLE : View.GONE);
                adapterInfo7Tv.setVisibility(adapterInfo7Ll.getVisibility());
            }

            // Mode 4 shows buy price and stock, each masked as ** when AppState.hasAuth refuses
            // its permission.
            if (AppState.sellingManager.sellMode == 4) {
                //进货价
                bindBuyPrice(sdkProduct);
                //库存
                if (AppState.hasAuth(1369619075620456481L)) {
                    adapterInfo2Tv.setText(DecimalUtil.formatDecimal(sdkProduct.getStock()));
                } else {
                    adapterInfo2Tv.setText("**");
                }
            }

            // Must follow the mode 7 block, since it returns early when the batch row is GONE.
            bindBatchInfo(product);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the view at click time; a missing tag or one past the
                // end of products ends the click.
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null || position >= products.size())
                    return;
                final Integer tag_type = (Integer) view.getTag(R.id.tag_type);
                if (tag_type == null)
                    return;

                // Type 0 gives the tapped quantity field to the numeric popup as its target; on
                // dismiss the callback reads that field's text as the new quantity.
                if (tag_type == 0) {
                    if (keyboardDialog == null) {
                        keyboardDialog = new GiftPopupWindow((TextView) view);
                        keyboardDialog.setInputType(0);
                    } else
                        keyboardDialog.setTarget((TextView) view);

                    GiftPopupWindow.OnDismissListener callback = new GiftPopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = ((TextView) view).getText().toString();
                            AppLog.i("keyboard position = " + position);
                            AppLog.i("keyboard qtyStr = " + qtyStr);

                            // Empty text and zero both remove the line. Any other value must pass
                            // KeyboardDialog.checkQty and the batch stock check before it is
                            // stored.
                            if (!StringUtil.isEmpty(qtyStr)) {
                                BigDecimal qty = DecimalUtil.parseDecimal(qtyStr);

                                if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                    // intValue forces remove(int), which removes by index; passing
                                    // the Integer would select remove(Object) instead.
                                    AppState.sellingManager.funProducts.remove(position.intValue());
                                } else {

                                    Product product = AppState.sellingManager.funProducts.get(position);
                                    if (!KeyboardDialog.checkQty(qty, product.getSdkProduct())) {
                                        // On refusal the field gets the model quantity back and no
                                        // event is posted.
                                        pluNumTv.setText(DecimalUtil.formatDecimal(product.getQty()));
                                        return;
                                    }

                                    // 检查批次库存
                                    if (ListUtil.isNotEmpty(product.getProductBatches())
                                            && qty.compareTo(product.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                                        // Only the first batch's current stock is compared: with 5
                                        // left, entering 6 shows this toast and restores the
                                        // field.
                                        ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                                        pluNumTv.setText(DecimalUtil.formatDecimal(product.getQty()));
                                        return;
                                    }

                                    // The same product object is changed in place and set back
                                    // into its slot.
                                    product.setQty(qty);
                                    AppState.sellingManager.funProducts.set(position, product);
                                }

                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                // Clearing the field removes the line, the same as entering zero.
                                AppState.sellingManager.funProducts.remove(position.intValue());
                                notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    };
                    // The listener is replaced on each tap, so it captures this tap's view and
                    // position.
                    keyboardDialog.setOnDismissListener(callback);
                    keyboardDialog.show();
                } else {
                    BigDecimal stepQty = BigDecimal.ONE;
                    BigDecimal qty = AppState.sellingManager.funProducts.get(position).getQty();

                    if (tag_type == -1) {
                        // Minus acts only at a quantity of 1 or more: 2.5 becomes 1.5, 1 becomes 0
                        // and the line is removed, and 0.5 stays unchanged with no event.
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(stepQty);
                            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                AppState.sellingManager.funProducts.remove(position.intValue());
                            } else {
                                Product product = AppState.sellingManager.funProducts.get(position);
                                product.setQty(qty);
                                AppState.sellingManager.funProducts.set(position, product);
                            }
                            notifyDataSetChanged();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    } else if (tag_type == 1) {
                        // The step is refused once the quantity has reached MAX_QTY. The stepped
                        // value then goes through QtyValidator and the batch stock check.
                        if (qty.compareTo(DecimalUtil.MAX_QTY) < 0) {
                            // Plus never removes a line; a refused step returns without a redraw
                            // or an event.
                            qty = qty.add(stepQty);

                            Product product = AppState.sellingManager.funProducts.get(position);
                            if (!KeyboardDialog.checkQty(qty, product.getSdkProduct())) {
                                return;
                            }

                            // 检查批次库存
                            if (ListUtil.isNotEmpty(product.getProductBatches())
                                    && qty.compareTo(product.getProductBatches().get(0).getProductBatch().getCurrentStock()) > 0) {
                                ManagerApp.getInstance().showToast(R.string.batch_stock_no_enough);
                                return;
                            }

                            product.setQty(qty);
                            AppState.sellingManager.funProducts.set(position, product);
                            notifyDataSetChanged();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    } else if (tag_type == 2) {
                        // Type 2 opens the SN selection dialog for the holder's bound product, not
                        // one looked up by position. The adapter's context must be a BaseActivity
                        // for the showFragment cast below.
                        BaseFragment fragment = PopFlowOutSnSelectDialogFragment.Companion.newInstance(product);
                        fragment.setResultListener((resultCode, data) -> {
                            if (resultCode == Activity.RESULT_OK) {
                                // On RESULT_OK the returned quantity and SN list are copied onto
                                // the bound product, which is set back at the clicked position.
                                // This path redraws but posts no SaleEvent.
                                Product returnProduct = (Product) data.getSerializableExtra("product");

                                product.setQty(returnProduct.getQty());
                                product.getSdkProduct().setProductSns(returnProduct.getSdkProduct().getProductSns());
                                AppState.sellingManager.funProducts.set(position, product);
                                notifyDataSetChanged();
                            }
                        });
                        ((BaseActivity) context).showFragment(fragment);
                    }
                }
            }
        };

        /**
         * The tag line from CheckoutUiHelper is shown only when non-empty; the remark view is
         * always hidden.
         */
        private void bindTagInfo() {
            String checkoutRemarkStr = CheckoutUiHelper.getTagText(product.getSdkProduct());
            if (!TextUtils.isEmpty(checkoutRemarkStr)) {
                tagTv.setText(checkoutRemarkStr);
                tagTv.setVisibility(View.VISIBLE);
            } else {
                tagTv.setVisibility(View.GONE);
            }

            remarkTv.setVisibility(View.GONE);
        }

        /**
         * Mode 7 puts the discard reason in info 2, mode 4 the unit name in info 3, and every
         * other mode the unit name in info 2. An empty value clears the field and makes it
         * INVISIBLE, which keeps its space.
         */
        private void bindUnitText() {
            int mode = AppState.sellingManager.sellMode;
            if (mode == 7) {
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    adapterInfo2Tv.setText(syncDiscardReason.getDetail());
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                } else {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                }
            } else if (mode == 4) {
                String productUnitName = product.getProductUnitName();
                if (StringUtil.isEmpty(productUnitName)) {
                    adapterInfo3Tv.setText("");
                    adapterInfo3Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo3Tv.setText(productUnitName);
                    adapterInfo3Tv.setVisibility(View.VISIBLE);
                }
            } else {
                String productUnitName = product.getProductUnitName();
                if (StringUtil.isEmpty(productUnitName)) {
                    adapterInfo2Tv.setText("");
                    adapterInfo2Tv.setVisibility(View.INVISIBLE);
                } else {
                    adapterInfo2Tv.setText(productUnitName);
                    adapterInfo2Tv.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Repaints only the quantity, from products at the given position, and in mode 4 the buy
         * price as well.
         */
        public void refreshQty(int position) {
            Product product = products.get(position);
            pluNumTv.setText(DecimalUtil.formatDecimal(product.getQty()));
            if (AppState.sellingManager.sellMode == 4) {
                bindBuyPrice(product.getSdkProduct());
            }
        }

        private void bindBuyPrice(SdkProduct sdkProduct) {
            // Without the permission checked here, the price shows as **.
            if (AppState.hasAuth(1487215197754462327L)) {
                adapterInfo1Tv.setText(DecimalUtil.formatDecimal(sdkProduct.getBuyPrice()));
            } else {
                adapterInfo1Tv.setText("**");
            }
        }

        private void hideDiscountIcon() {
            discountIconTv.setVisibility(View.GONE);
        }

        /**
         * Does nothing when the batch row is GONE, and makes the row INVISIBLE when the product
         * has batches disabled. Otherwise it writes the single batch number, a count text when
         * several batches are chosen (for example 3), or nothing when there are none.
         */
        private void bindBatchInfo(Product product) {
            if (adapterInfo7Ll.getVisibility() == View.GONE) {
                return;
            }

            if (!ProductCommonAttributeDao.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
                adapterInfo7Ll.setVisibility(View.INVISIBLE);
                return;
            }

            adapterInfo7Ll.setVisibility(View.VISIBLE);

            List<SdkProductBatch> sdkProductBatches = product.getProductBatches();
            if (ListUtil.isNotEmpty(sdkProductBatches)) {
                if (sdkProductBatches.size() == 1) {
                    adapterInfo7Tv.setText(sdkProductBatches.get(0).getProductBatch().getBatchNo());
                } else {
                    adapterInfo7Tv.setText(ImageOptions.getString(R.string.total_batch_selected, sdkProductBatches.size()));
                }
            } else {
                adapterInfo7Tv.setText("");
            }
        }

        private void bindSnInfo(final int position) {
            // With product SN support off, the SN row is left as it is.
            if (!DeviceUtil.isProductSnEnabled()) {
                return;
            }

            // loadSnState runs before enableSn is read. Only a value of exactly 1 shows the row;
            // null or any other value makes it INVISIBLE.
            ProductSnHelper.loadSnState(product);
            if (product.getEnableSn() == null || product.getEnableSn() != 1) {
                adapterInfo6Ll.setVisibility(View.INVISIBLE);
                return;
            }

            adapterInfo6Ll.setVisibility(View.VISIBLE);
            // The SN row gets the current position and type 2, so clickListener opens the SN
            // dialog for it.
            adapterInfo6Ll.setTag(R.id.tag_position, position);
            adapterInfo6Ll.setTag(R.id.tag_type, 2);
            adapterInfo6Ll.setOnClickListener(clickListener);

            List productSns = product.getSdkProduct().getProductSns();
            // With SNs present the row shows their count, so 3 entered SNs fill the count string
            // with 3; otherwise it shows the plain entry prompt.
            if (ListUtil.isNotEmpty(productSns)) {
                adapterInfo6Tv.setText(ImageOptions.getString(R.string.enter_sn_cnt, productSns.size() + ""));
            } else {
                adapterInfo6Tv.setText(R.string.enter_sn);
            }
        }
    }
}

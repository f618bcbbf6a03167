/*
 * Lists products one row at a time, each with quantity and gift quantity inputs, plus and minus
 * steppers, a supplier picker and buy price figures. Each row's ProductViewHolder binds the views
 * and tags every clickable view with its row position and an action type. One shared click
 * listener then edits AppState.sellingManager.funProducts at that position, calls
 * notifyDataSetChanged and posts a SaleEvent of type 4. Choosing a supplier checks local supplier
 * ranges and may fetch ranges through SupplierRangeApi before showing a selector, then updates the
 * product's supplier and buy price. The context must be a BaseActivity, since loading and the
 * selector fragment are shown through it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.api.SupplierRangeApi;
import app.config.AppState;
import app.config.GlobalConfig;
import app.db.ProductDao;
import app.db.ProductPriceDao;
import app.db.ProductSupplierRangeDao;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.GiftPopupWindow;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductSupplierSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductSupplierRange;
import cn.valririo.www.vo.SdkProductSupplierRangeSearch;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class SearchFlowProductAdapter extends BaseAdapter {

    private Context context;
    /**
     * Rows are read from this list, while the click handlers write to
     * AppState.sellingManager.funProducts, indexing both with the same row position.
     */
    private List<Product> products;
    private LayoutInflater inflater;

    public SearchFlowProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        if (products != null) {
            return products.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = products.get(position);

        ProductViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_search_flow_product, parent, false);
        }

        // A recycled view carries its holder in its tag; a new view gets a fresh holder, whose
        // null product forces the full bind below.
        holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder();
        }

        // Reference check. The same holder still bound to the same Product instance at the same
        // position only refreshes the values that edits can change. Any other case, including a
        // recycled view now showing another product, gets the full bindViews and bind, which also
        // resets click tags.
        if (holder.product != null && holder.product == product
                && Integer.valueOf(position).equals(holder.pluNumView.getTag(R.id.tag_position))) {
            DecimalUtil.parseDecimal(holder.pluNumView.getText().toString());
            holder.unitView.getText().toString();
            product.getProductUnitName();
            // refreshPricing also rewrites the quantity and unit texts, so quantity edits show up
            // on this path.
            holder.refreshPricing(position);
            if (DecimalUtil.parseDecimal(holder.giftQtyView.getText().toString()).compareTo(product.getGiftUnitQuantity()) != 0) {
                // Gift text is rewritten only when its parsed value differs from the product's;
                // compareTo ignores scale, so 1.0 and 1 count as equal.
                holder.refreshGiftQty(position);
            }

            holder.refreshSupplier(position);
        } else {
            holder.bindViews(convertView);
            holder.bind(position, product);
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Holds one row's views and the Product it was last bound to. That product and the position
     * tag on pluNumView are what getView compares to choose between a full bind and a partial
     * refresh.
     */
    private class ProductViewHolder {
        TextView barcodeView;
        TextView pluNameView;
        TextView goodsNumberView;
        LinearLayout supplierLayout;
        TextView supplierView;
        TextView categoryView;
        TextView unitView;
        TextView mfdView;
        TextView expiryDateView;
        TextView shelfLifeView;
        TextView flowInPriceView;
        TextView flowInLastPriceView;

        ImageButton subtractButton;
        ImageButton addButton;
        AppCompatTextView pluNumView;
        AppCompatTextView giftQtyView;
        TextView subtotalView;

        Product product;

        /**
         * Opens the supplier picker with the product's current supplier passed along. A selection
         * goes to applySupplier with the same ranges, which may be empty when no local ranges
         * exist.
         */
        private void showSupplierSelector(int position, SdkSupplier[] suppliers, Product product, List<SdkProductSupplierRange> ranges) {
            SdkProduct sdkProduct = product.getSdkProduct();
            PopupProductSupplierSelector popup = PopupProductSupplierSelector.newInstance(suppliers, sdkProduct.getSdkSupplier());
            popup.setOnSelectListener(supplier -> applySupplier(sdkProduct, ranges, product, position, supplier));
            ((BaseActivity) context).showFragment(popup);
        }

        private void applySupplier(SdkProduct sdkProduct, List<SdkProductSupplierRange> ranges, Product product, int position, SdkSupplier supplier) {
            // Nothing changes when the chosen supplier is already the product's supplier, compared
            // by uid.
            if (sdkProduct.getSdkSupplier() == null || sdkProduct.getSdkSupplier().getUid() != supplier.getUid()) {
                if (ListUtil.isNotEmpty(ranges)) {
                    for (SdkProductSupplierRange range : ranges) {
                        // The first range for the chosen supplier sets the buy price, falling back
                        // to the product's stored buy price from ProductDao when the range has
                        // none. Without a matching range, both prices stay as they were.
                        if (range.getSupplierUid() == supplier.getUid()) {
                            if (range.getBuyPrice() != null) {
                                sdkProduct.setBuyPrice(range.getBuyPrice());
                            } else {
                                ProductDao productDao = ProductDao.getInstance();
                                SdkProduct dbSdkProduct = productDao.findByUid(sdkProduct.getUid());
                                sdkProduct.setBuyPrice(dbSdkProduct.getBuyPrice());
                            }
                            product.setLastBuyPrice(range.getLastBuyPrice());
                            // Redraws the list and posts a SaleEvent of type 4 so subscribers
                            // react to the changed buy price.
                            notifyDataSetChanged();
                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                            break;
                        }
                    }
                }
                // The supplier is set whether or not a range matched, and refreshSupplier updates
                // this row's label at once.
                sdkProduct.setSdkSupplier(supplier);
                refreshSupplier(position);
            }
        }

        private void onSupplierRangesLoaded(SdkSupplier[] suppliers, int position, Product product, ApiRespondData data) {
            ((BaseActivity) context).dismissLoading();
            if (data.isSuccess()) {
                SdkProductSupplierRangeSearch search = (SdkProductSupplierRangeSearch) data.getResult();
                List<SdkProductSupplierRange> ranges = search.getSdkProductSupplierRanges();
                // A reply with no ranges shows no selector.
                if (ListUtil.isNotEmpty(ranges)) {
                    // The selector list follows range order: slot i holds the supplier from the
                    // given array whose uid matches range i. For example, ranges for suppliers 12
                    // and 7 give {supplier 12, supplier 7}.
                    SdkSupplier[] supplierList = new SdkSupplier[ranges.size()];
                    for (int i = 0; i < ranges.size(); i++) {
                        SdkProductSupplierRange range = ranges.get(i);
                        for (SdkSupplier supplier : suppliers) {
                            if (supplier.getUid() == range.getSupplierUid()) {
                                supplierList[i] = supplier;
                            }
                        }
                    }
                    showSupplierSelector(position, supplierList, product, ranges);
                }
            } else {
                // A failed reply shows the server's message as a toast.
                ManagerApp.getInstance().showToastText(data.getMessage());
            }
        }

        /**
         * A network error clears the loading indicator started in loadSuppliers and shows a
         * generic warning.
         */
        private void onSupplierRangesError(VolleyError error) {
            ((BaseActivity) context).dismissLoading();
            ManagerApp.getInstance().showToast(R.string.net_error_warning);
        }

        private void loadSuppliers(SdkSupplier[] suppliers, int position) {
            Product product = products.get(position);
            SdkProduct sdkProduct = product.getSdkProduct();

            ProductSupplierRangeDao dao = ProductSupplierRangeDao.getInstance();
            List<SdkProductSupplierRange> ranges = dao.query("productUid=? AND sourceType=? AND supplierUid <>0",
                    new String[]{sdkProduct.getUid() + "", "1"});
            // The server is asked for ranges only when the local database holds ranges for this
            // product with sourceType 1 and a nonzero supplier, and the selector is then limited
            // to their suppliers. Otherwise every supplier in the given array is offered, with the
            // empty local result passed on as the ranges.
            if (ListUtil.isNotEmpty(ranges)) {
                ((BaseActivity) context).showLoading();

                SupplierRangeApi.INSTANCE.searchRanges(sdkProduct.getUid(), 1, 1, null)
                        .onSuccess(data -> onSupplierRangesLoaded(suppliers, position, product, data))
                        .onError(error -> onSupplierRangesError(error));
            } else {
                showSupplierSelector(position, suppliers, product, ranges);
            }
        }

        /**
         * One popup keyboard per holder, created on first use and re-pointed at whichever quantity
         * or gift quantity view was tapped; each tap replaces its dismiss listener.
         */
        private GiftPopupWindow supplierKeyboard;

        // tag_type: -1 subtract, 1 add, 0 qty input, 2 gift qty input, 3 supplier
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // These guards drop taps whose tags are missing or whose position is past the end
                // of products or funProducts, such as a stale row after the last item was removed.
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                if (position >= products.size()) {
                    return;
                }

                if (position >= AppState.sellingManager.funProducts.size()) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Both inputs share the keyboard, and the tapped view's text is read only when the
                // keyboard closes.
                if (type == 0 || type == 2) {
                    if (supplierKeyboard == null) {
                        supplierKeyboard = new GiftPopupWindow((TextView) v);
                        supplierKeyboard.setInputType(0);
                    } else {
                        supplierKeyboard.setTarget((TextView) v);
                    }

                    supplierKeyboard.setOnDismissListener(new GiftPopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String str = ((TextView) v).getText().toString();
                            AppLog.info("keyboard position = " + String.valueOf(position));
                            AppLog.info("keyboard qtyStr = " + str);
                            if (!StringUtil.isBlank(str)) {
                                // Size is checked again at dismiss time, since the check at tap
                                // time does not cover changes made while the keyboard was open.
                                if (position >= AppState.sellingManager.funProducts.size()) {
                                    return;
                                }

                                BigDecimal qty = DecimalUtil.parseDecimal(str);
                                if (type == 0) {
                                    // A typed quantity of 0 removes the product, and any other
                                    // value, such as 0.5, replaces the quantity as typed. Gift
                                    // input stores the value as the gift quantity.
                                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                        AppState.sellingManager.funProducts.remove(position.intValue());
                                    } else {
                                        Product product = AppState.sellingManager.funProducts.get(position);
                                        product.setQty(qty);
                                        AppState.sellingManager.funProducts.set(position, product);
                                    }
                                } else {
                                    AppState.sellingManager.funProducts.get(position).setGiftUnitQuantity(qty);
                                }
                                // Each change redraws the list and posts a SaleEvent of type 4 on
                                // the BusProvider bus.
                                SearchFlowProductAdapter.this.notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            } else {
                                if (position >= AppState.sellingManager.funProducts.size()) {
                                    return;
                                }

                                // Blank input for quantity removes the product. Blank gift input
                                // zeroes the gift quantity of the product this holder was last
                                // bound to.
                                if (type == 0) {
                                    AppState.sellingManager.funProducts.remove(position.intValue());
                                } else {
                                    product.setGiftUnitQuantity(BigDecimal.ZERO);
                                }
                                SearchFlowProductAdapter.this.notifyDataSetChanged();

                                SaleEvent saleEvent = new SaleEvent();
                                saleEvent.setType(4);
                                BusProvider.getInstance().post(saleEvent);
                            }
                        }
                    });

                    supplierKeyboard.show();
                } else if (type == 3) {
                    // Supplier taps pass the full supplier list from AppState.suppliers to
                    // loadSuppliers.
                    loadSuppliers(AppState.suppliers, position);
                } else {
                    BigDecimal amount = AppState.sellingManager.funProducts.get(position).getQty();

                    if (type == -1) {
                        // Minus only steps quantities of at least 1, and a result of 0 removes the
                        // product. So 2.5 becomes 1.5, 1 removes the row, and 0.5 is left alone
                        // with no event posted.
                        if (amount.compareTo(BigDecimal.ONE) >= 0) {
                            amount = amount.subtract(BigDecimal.ONE);
                            if (amount.compareTo(BigDecimal.ZERO) == 0) {
                                AppState.sellingManager.funProducts.remove(position.intValue());
                            } else {
                                Product product = AppState.sellingManager.funProducts.get(position);
                                product.setQty(amount);
                                AppState.sellingManager.funProducts.set(position, product);
                            }
                            SearchFlowProductAdapter.this.notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    } else if (type == 1) {
                        // The step is refused once the quantity has reached DecimalUtil.maxQty.
                        if (amount.compareTo(DecimalUtil.maxQty) < 0) {
                            // Plus adds exactly 1, so 2.5 becomes 3.5.
                            amount = amount.add(BigDecimal.ONE);
                            Product product = AppState.sellingManager.funProducts.get(position);
                            product.setQty(amount);
                            AppState.sellingManager.funProducts.set(position, product);
                            SearchFlowProductAdapter.this.notifyDataSetChanged();

                            SaleEvent saleEvent = new SaleEvent();
                            saleEvent.setType(4);
                            BusProvider.getInstance().post(saleEvent);
                        }
                    }
                }
            }
        };

        /**
         * Action codes written into tag_type for the gift quantity view and the supplier area; the
         * listener compares against the literals 2 and 3.
         */
        final int typeGiftQty = 2;
        final int typeSupplier = 3;

        /**
         * Looks up every row view on a full bind; the refresh methods reuse these references on
         * later partial refreshes.
         */
        public void bindViews(View convertView) {
            barcodeView = convertView.findViewById(R.id.barcode_tv);
            pluNameView = convertView.findViewById(R.id.plu_name_tv);
            goodsNumberView = convertView.findViewById(R.id.goods_number_tv);
            supplierView = convertView.findViewById(R.id.supplier_tv);
            categoryView = convertView.findViewById(R.id.category_tv);
            unitView = convertView.findViewById(R.id.unit_tv);
            mfdView = convertView.findViewById(R.id.mfd_tv);
            expiryDateView = convertView.findViewById(R.id.expiry_date_tv);
            shelfLifeView = convertView.findViewById(R.id.shelf_life_tv);

            flowInPriceView = convertView.findViewById(R.id.flow_in_price_tv);
            flowInLastPriceView = convertView.findViewById(R.id.flow_in_last_price_tv);

            pluNumView = convertView.findViewById(R.id.plu_num_tv);
            giftQtyView = convertView.findViewById(R.id.gift_qty_tv);
            subtotalView = convertView.findViewById(R.id.subtotal_tv);

            subtractButton = convertView.findViewById(R.id.subtract_ib);
            addButton = convertView.findViewById(R.id.add_ib);

            supplierLayout = convertView.findViewById(R.id.supplier_ll);
        }

        /**
         * Each GlobalConfig flag shows its view or hides it with GONE so it takes no space;
         * barcode, name, quantity and buy price views are not touched here.
         */
        public void applyFieldVisibility() {
            if (GlobalConfig.showGiftQty) {
                giftQtyView.setVisibility(View.VISIBLE);
            } else {
                giftQtyView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showGoodsNumber) {
                goodsNumberView.setVisibility(View.VISIBLE);
            } else {
                goodsNumberView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showSupplier) {
                supplierLayout.setVisibility(View.VISIBLE);
            } else {
                supplierLayout.setVisibility(View.GONE);
            }

            if (GlobalConfig.showCategory) {
                categoryView.setVisibility(View.VISIBLE);
            } else {
                categoryView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showSubtotal) {
                subtotalView.setVisibility(View.VISIBLE);
            } else {
                subtotalView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showUnit) {
                unitView.setVisibility(View.VISIBLE);
            } else {
                unitView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showMfd) {
                mfdView.setVisibility(View.VISIBLE);
            } else {
                mfdView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showExpiryDate) {
                expiryDateView.setVisibility(View.VISIBLE);
            } else {
                expiryDateView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showShelfLife) {
                shelfLifeView.setVisibility(View.VISIBLE);
            } else {
                shelfLifeView.setVisibility(View.GONE);
            }

            if (GlobalConfig.showFlowInLastPrice) {
                flowInLastPriceView.setVisibility(View.VISIBLE);
            } else {
                flowInLastPriceView.setVisibility(View.GONE);
            }
        }

        /**
         * Fills every field of the row, then writes the position and action tags the click
         * listener relies on. The position tag on pluNumView is also what getView compares when
         * the view comes back recycled.
         */
        public void bind(int position, Product product) {
            this.product = product;

            SdkProduct sdkProduct = product.getSdkProduct();

            barcodeView.setText(sdkProduct.getBarcode());
            pluNameView.setText(sdkProduct.getName());
            pluNumView.setText(DecimalUtil.formatQty(product.getQty()));

            goodsNumberView.setText(sdkProduct.getAttribute4());

            refreshSupplier(position);

            SdkCategory sdkCategory = sdkProduct.getSdkCategory();
            if (sdkCategory != null) {
                categoryView.setText(sdkCategory.getName());
            } else {
                categoryView.setText("");
            }

            // A blank production date and a shelf life of 0 both show as empty text.
            String mfdDate = StringUtil.isBlank(sdkProduct.getProductionDate()) ? "" : DateUtil.formatDate(sdkProduct.getProductionDate());
            mfdView.setText(mfdDate);

            String shelfLife = sdkProduct.getShelfLife() == 0 ? "" : "" + sdkProduct.getShelfLife();
            shelfLifeView.setText(shelfLife);

            giftQtyView.setText(DecimalUtil.formatQty(product.getGiftUnitQuantity()));

            refreshPricing(position);
            refreshGiftQty(position);

            applyFieldVisibility();

            subtractButton.setTag(R.id.tag_position, position);
            subtractButton.setTag(R.id.tag_type, -1);
            subtractButton.setOnClickListener(clickListener);
            addButton.setTag(R.id.tag_position, position);
            addButton.setTag(R.id.tag_type, 1);
            addButton.setOnClickListener(clickListener);
            pluNumView.setTag(R.id.tag_position, position);
            pluNumView.setTag(R.id.tag_type, 0);
            pluNumView.setOnClickListener(clickListener);
            giftQtyView.setTag(R.id.tag_type, typeGiftQty);
            giftQtyView.setTag(R.id.tag_position, position);
            giftQtyView.setOnClickListener(clickListener);

            supplierLayout.setTag(R.id.tag_type, typeSupplier);
            supplierLayout.setTag(R.id.tag_position, position);
            supplierLayout.setOnClickListener(clickListener);
        }

        /**
         * Reads from products by position, not from the holder's product field.
         */
        private void refreshGiftQty(int position) {
            Product product = products.get(position);
            this.giftQtyView.setText(DecimalUtil.formatQty(product.getGiftUnitQuantity()));
        }

        private void refreshSupplier(int position) {
            Product product = products.get(position);
            SdkSupplier supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                AppLog.infoConcat("XXXX product=", this.product.getSdkProduct().getName(), ", supplier = ", supplier.getName());
                supplierView.setText(supplier.getName());
            } else {
                supplierView.setText("");
            }
        }

        /**
         * Shows quantity, unit and buy price. With the permission checked through AppState.hasAuth
         * it also shows last buy price and subtotal; without it, all three price fields are masked
         * with "**".
         */
        public void refreshPricing(int position) {
            Product product = products.get(position);
            pluNumView.setText(DecimalUtil.formatQty(product.getQty()));
            String unit = product.getProductUnitName();
            if (StringUtil.isBlank(unit)) {
                unitView.setText("");
            } else {
                unitView.setText(unit);
            }

            SdkProduct sdkProduct = product.getSdkProduct();
            // A missing buy price shows as "--".
            flowInPriceView.setText(DecimalUtil.formatOrDefault(sdkProduct.getBuyPrice(), "--"));
            if (AppState.hasAuth(1376879633495704861L)) {
                // A last buy price from the local range of the product's current supplier takes
                // precedence; when present it is shown, the subtotal is set, and the method
                // returns before the general price lookup.
                if (sdkProduct.getSdkSupplier() != null) {
                    ProductSupplierRangeDao dao = ProductSupplierRangeDao.getInstance();
                    List<SdkProductSupplierRange> ranges = dao.query("productUid=? AND supplierUid=? AND sourceType=?",
                            new String[]{sdkProduct.getUid() + "", sdkProduct.getSdkSupplier().getUid() + "", "1"});
                    if (ListUtil.isNotEmpty(ranges)) {
                        SdkProductSupplierRange range = ranges.get(0);
                        BigDecimal lastBuyPrice = range.getLastBuyPrice();
                        if (lastBuyPrice != null) {
                            flowInLastPriceView.setText(DecimalUtil.formatQty(lastBuyPrice));
                            // Subtotal is quantity times buy price, so 3 at 2.50 gives 7.50, or
                            // "--" when no buy price is set.
                            BigDecimal subtotal = sdkProduct.getBuyPrice() == null ? null : product.getQty().multiply(sdkProduct.getBuyPrice());
                            subtotalView.setText(subtotal == null ? "--" : DecimalUtil.formatQty(subtotal));
                            return;
                        }
                    }
                }

                // Fallback: the first stored product price row supplies the last buy price. It is
                // converted through getConvertUnitBuyPrice from 0L to the row's unit when that
                // unit uid is nonzero, and with no row the field is left empty.
                ProductPriceDao productPriceDao = ProductPriceDao.getInstance();
                ArrayList<SyncProductPrice> productPriceArrayList = productPriceDao.query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                if (ListUtil.isNotEmpty(productPriceArrayList)) {
                    BigDecimal lastBuyPrice = productPriceArrayList.get(0).getLastBuyPrice();
                    Long unitUid = product.getProductUnitUid();
                    if (unitUid != null && unitUid.longValue() != 0) {
                        lastBuyPrice = sdkProduct.getConvertUnitBuyPrice(0L, unitUid.longValue(), lastBuyPrice);
                    }
                    flowInLastPriceView.setText(DecimalUtil.formatQty(lastBuyPrice));
                } else {
                    flowInLastPriceView.setText("");
                }

                BigDecimal subtotal = sdkProduct.getBuyPrice() == null ? null : product.getQty().multiply(sdkProduct.getBuyPrice());
                subtotalView.setText(subtotal == null ? "--" : DecimalUtil.formatQty(subtotal));
            } else {
                flowInLastPriceView.setText("**");
                flowInPriceView.setText("**");
                subtotalView.setText("**");
            }
        }
    }
}

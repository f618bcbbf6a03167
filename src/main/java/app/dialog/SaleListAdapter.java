/*
 * Displays the current sale's cart lines, where each row is either a single main product or a
 * named group whose members appear in a nested non-scrolling list. The constructor copies the
 * selling manager's group products into its own copy-on-write list, so later changes to that
 * source list do not show here until a new adapter is built. getView recycles rows and keeps one
 * ProductViewHolder in each row's tag. ProductViewHolder.bind chooses the product or group layout
 * by whether getMainProduct is null. Taps on the delete icon go to the ProductClickListener, and
 * taps on members of non-promotion groups go to the ProductEditDispatcher.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductFlagUtil;
import cn.valririo.www.util.QuantityFormatUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.config.CurrencyConfig;
import app.config.AppState;
import app.config.GlobalConfig;
import logging.AppLog;
import resources.ImageOptions;
import app.checkout.surcharge.SellingManager;

/**
 * 销售列表适配器
 */

public class SaleListAdapter extends BaseAdapter {

    /**
     * Snapshot of the cart rows taken in the constructor; a position passed to getView indexes
     * into this list, not into the selling manager's list.
     */
    private List<GroupProduct> products;
    /**
     * Localized subtotal label, resolved once and reused in every row's subtotal text.
     */
    private String subtotalLabel;
    /**
     * Receives delete taps; while it is null, onDeleteClick does nothing.
     */
    private ProductClickListener listener;

    private LayoutInflater inflater;
    private Context context;

    /**
     * 商品编辑处理器
     */
    private ProductEditDispatcher productEditor;

    /**
     * The context must be a BaseActivity, because it is cast for the edit dispatcher and any other
     * type throws ClassCastException here.
     */
    public SaleListAdapter(Context context) {
        this.context = context;

        // A copy-on-write list lets reads in getView go on while the list is being replaced, at
        // the cost of copying the array on each write.
        products = new CopyOnWriteArrayList<GroupProduct>();
        products.addAll(AppState.sellingManager.groupProducts);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subtotalLabel = ImageOptions.getString(R.string.subtotal);
        productEditor = new ProductEditDispatcher((BaseActivity) context);
    }

    @Override
    public int getCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }

    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer rather than the GroupProduct, so callers of
        // getItem must look the row up themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The position must lie within the snapshot; an index past its end throws.
        final GroupProduct groupProduct = products.get(position);

        AppLog.info("SaleList3Adapter getView");

        // A recycled row is reused as is; a layout is inflated only when the list view has no row
        // to recycle.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_main_sale_product, parent, false);
        }

        // The holder is built and its views looked up only once per inflated row; recycled rows
        // find it already in the tag.
        ProductViewHolder productViewHolder = (ProductViewHolder) view.getTag();
        if (productViewHolder == null) {
            productViewHolder = new ProductViewHolder();
            productViewHolder.bindViews(view);
            view.setTag(productViewHolder);
        }
        // Every field is rebound on each call because a recycled row still shows the values of the
        // row it last held.
        productViewHolder.bind(position, groupProduct);

        return view;
    }

    /**
     * Caches one row's child views and rebinds them for whichever GroupProduct the row currently
     * shows.
     */
    private class ProductViewHolder {
        TextView passProductMarkTv;
        TextView discountBadgeTv;
        TextView waitCallBadgeTv;
        TextView giftBadgeTv;
        TextView takePackBadgeTv;
        TextView tagTv;
        TextView remarkTv;
        TextView priceTv;
        TextView subtotalTv;
        TextView qtyTv;
        TextView originalPriceTv;
        TextView promotionTv;
        TextView pluNameTv;
        ImageView deleteIv;
        NonScrollListView groupProductLs;
        PredicateLayout tagPl;
        PredicateLayout guiderPl;
        TextView auxiliaryQtyTv;
        GroupProduct groupProduct;
        /**
         * Quantity text size in pixels read from the layout, so the size can be restored after a
         * time product set it to 24.
         */
        float qtyTextSize;

        /**
         * Hides the tag, guider and remark areas and clears the auxiliary quantity, which only the
         * main-product branch fills; a recycled row may still show them.
         */
        private void clearExtras() {
            tagPl.removeAllViews();
            tagPl.setVisibility(View.GONE);
            guiderPl.removeAllViews();
            guiderPl.setVisibility(View.GONE);
            remarkTv.setText("");
            remarkTv.setVisibility(View.GONE);
            auxiliaryQtyTv.setText("");
        }

        /**
         * Ignores rapid repeat taps, then passes the row position that was captured when this row
         * was last bound.
         */
        private void onDeleteClick(int position, View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onItemDel(position);
            }
        }

        /**
         * A product counts as not discounted when it has no discount types, or exactly one that is
         * NONE or PROMOTION_GROUP; a list of two types shows the original price even if one of
         * them is NONE. A discounted product shows its SDK sell price as the original price and
         * puts priceTv in the activated state. promotionTv is hidden in both branches.
         */
        private void bindDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && (discountTypes.contains(DiscountType.NONE) || discountTypes.contains(DiscountType.PROMOTION_GROUP)))) {
                promotionTv.setVisibility(View.GONE);
                originalPriceTv.setVisibility(View.GONE);
                priceTv.setActivated(false);
            } else {
                promotionTv.setVisibility(View.GONE);
                originalPriceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(product.getSdkProduct().getSellPrice()));
                originalPriceTv.setVisibility(View.VISIBLE);
                priceTv.setActivated(true);
            }

            // The pass mark appears only when the device has the pass product feature on and the
            // product carries a pass product cost.
            if (DeviceUtil.isPassProductEnabled() && product.getSdkCustomerPassProductCost() != null) {
                passProductMarkTv.setVisibility(View.VISIBLE);
            } else {
                passProductMarkTv.setVisibility(View.GONE);
            }
        }

        /**
         * Shows one chip per guider name; the old chips are removed first because the row may be
         * recycled.
         */
        private void bindGuiders(Product product) {
            guiderPl.removeAllViews();
            guiderPl.setViewMargin(0, 0, 4, 4);
            List<SdkGuider> guiders = product.getSdkGuiders();
            if (ListUtil.isNotEmpty(guiders)) {
                for (int i = 0, len = guiders.size(); i < len; i++) {
                    // Each chip is a new view inflated without a parent and then added to the
                    // predicate layout.
                    TextView tagTv = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    tagTv.setText(guiders.get(i).getName());
                    guiderPl.addView(tagTv);
                }
                guiderPl.setVisibility(View.VISIBLE);
            } else {
                guiderPl.setVisibility(View.GONE);
            }
        }

        /**
         * A non-empty remark is shown after the localized remark prefix; an empty one hides the
         * view.
         */
        private void bindRemark(Product product) {
            String remark = product.getRemarks();
            if (StringUtil.isNotEmpty(remark)) {
                remarkTv.setText(ManagerApp.getInstance().getText(R.string.self_order_remark) + remark);
                remarkTv.setVisibility(View.VISIBLE);
            } else {
                remarkTv.setText("");
                remarkTv.setVisibility(View.GONE);
            }
        }

        /**
         * Group-level badge checks, used only for rows without a main product.
         */
        private void bindGroupFlags(GroupProduct gp) {
            discountBadgeTv.setVisibility(ProductFlagUtil.isDiscountGroup(gp) ? View.VISIBLE : View.GONE);
            waitCallBadgeTv.setVisibility(ProductFlagUtil.isWaitCallGroup(gp) ? View.VISIBLE : View.GONE);
            giftBadgeTv.setVisibility(ProductFlagUtil.isGiftGroup(gp) ? View.VISIBLE : View.GONE);
            takePackBadgeTv.setVisibility(ProductFlagUtil.isTakePackGroup(gp) ? View.VISIBLE : View.GONE);
        }

        /**
         * Product-level badge checks; each badge is shown or hidden on every bind, so a recycled
         * row never keeps a stale badge.
         */
        private void bindProductFlags(Product product) {
            discountBadgeTv.setVisibility(ProductFlagUtil.isDiscount(product) ? View.VISIBLE : View.GONE);
            waitCallBadgeTv.setVisibility(ProductFlagUtil.isWaitCall(product) ? View.VISIBLE : View.GONE);
            giftBadgeTv.setVisibility(ProductFlagUtil.isGift(product) ? View.VISIBLE : View.GONE);
            takePackBadgeTv.setVisibility(ProductFlagUtil.isTakePack(product) ? View.VISIBLE : View.GONE);
        }

        /**
         * Each attribute becomes one chip of the form name, then the formatted value in
         * parentheses, then "X" and the selected quantity when it is above 1. An attribute named
         * Size whose value formats as 2, with quantity 3, reads Size(2)X3; with quantity 1 it
         * reads Size(2).
         */
        private void bindTags(Product product) {
            tagPl.removeAllViews();
            tagPl.setViewMargin(0, 0, 4, 4);
            List<SdkProductAttribute> taggroups = product.getTags();
            if (ListUtil.isNotEmpty(taggroups)) {
                for (int i = 0, len = taggroups.size(); i < len; i++) {
                    StringBuilder text = new StringBuilder(20);
                    SdkProductAttribute productAttribute = taggroups.get(i);
                    // The stored attribute value is parsed to a BigDecimal so that it can be
                    // reformatted in the same way for every chip.
                    BigDecimal attributeValue = DecimalUtil.parseDecimal(productAttribute.getAttributeValue());
                    StringBuilder textuu = new StringBuilder(32).append("(").append(DecimalUtil.formatDecimal(attributeValue)).append(")");
                    text.append(productAttribute.getAttributeName() + textuu);

                    if (productAttribute.getSelectedQty() > 1) {
                        text.append("X");
                        text.append(productAttribute.getSelectedQty());
                    }
                    TextView tagTv = (TextView) inflater.inflate(R.layout.adapter_main_sale_list_tag_ll, null);
                    tagTv.setText(text.toString());
                    tagPl.addView(tagTv);
                }
                tagPl.setVisibility(View.VISIBLE);
            } else {
                tagPl.setVisibility(View.GONE);
            }
        }

        /**
         * Adapter for the nested list of a group row; the group type decides which attribute value
         * the member tags show.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> products;
            private String groupType;

            SubProductAdapter(List<Product> products, String groupType) {
                this.products = products;
                this.groupType = groupType;
            }

            /**
             * Recycles rows and holders in the same way as the outer getView.
             */
            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                Product subProduct = products.get(position);

                if (view == null) {
                    view = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                SubProductViewHolder subProductViewHolder = (SubProductViewHolder) view.getTag();
                if (subProductViewHolder == null) {
                    subProductViewHolder = new SubProductViewHolder();
                    subProductViewHolder.bindViews(view);
                    view.setTag(subProductViewHolder);
                }
                subProductViewHolder.bind(subProduct);

                AppLog.info("SubProductAdapter getView");
                return view;
            }

            @Override
            public int getCount() {
                return products.size();
            }

            /**
             * Unlike the outer adapter, this returns the member Product itself.
             */
            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Holds one member row's views and the product that buildTagText reads.
             */
            class SubProductViewHolder {
                Product product;
                TextView pluNameTv;
                TextView pluNumTv;
                TextView tagTv;
                TextView waitCallBadgeTv;
                TextView takePackBadgeTv;

                /**
                 * Builds one line from the remark followed by the tags. Tags are joined by a bare
                 * comma and the remark is set apart by a comma and a space, so a remark of no ice
                 * with tags A(1) and B(2)X2 gives no ice, A(1),B(2)X2. If both are empty the view
                 * is hidden.
                 */
                private void buildTagText() {
                    // 拼接备注和标签
                    StringBuffer tagBuilder = new StringBuffer(20);
                    List<SdkProductAttribute> tags = product.getTags();
                    if (ListUtil.isNotEmpty(tags)) {
                        for (int i = 0, len = tags.size(); i < len; i++) {
                            SdkProductAttribute productAttribute = tags.get(i);
                            BigDecimal attributeValue;
                            // Members of a promotion group show the original attribute value, and
                            // other groups show the current one.
                            if ("PROMOTION_GROUP".equals(groupType)) {
                                attributeValue = DecimalUtil.parseDecimal(productAttribute.getOriginalAttributeValue());
                            } else {
                                attributeValue = DecimalUtil.parseDecimal(productAttribute.getAttributeValue());
                            }
                            StringBuilder textuu = new StringBuilder(32).append("(").append(DecimalUtil.formatDecimal(attributeValue)).append(")");
                            tagBuilder.append(productAttribute.getAttributeName() + textuu);

                            if (productAttribute.getSelectedQty() > 1) {
                                tagBuilder.append("X");
                                tagBuilder.append(productAttribute.getSelectedQty());
                            }

                            // Puts a comma between tags but not after the last one.
                            if (i != len - 1) {
                                tagBuilder.append(",");
                            }
                        }
                    }

                    StringBuilder text = new StringBuilder(20);
                    String remark = product.getRemarks();
                    if (!StringUtil.isEmpty(remark)) {
                        if (text.length() > 0) {
                            text.append(", ");
                        }
                        text.append(remark);
                    }
                    if (tagBuilder.length() > 0) {
                        if (text.length() > 0) {
                            text.append(", ");
                        }
                        text.append(tagBuilder.toString());
                    }
                    // Hides the line when there is neither a remark nor a tag, so an empty row
                    // takes no space.
                    if (text.length() > 0) {
                        tagTv.setText(text.toString());
                        tagTv.setVisibility(View.VISIBLE);
                    } else {
                        tagTv.setText("");
                        tagTv.setVisibility(View.GONE);
                    }
                }

                public void bindViews(View view) {
                    pluNameTv = view.findViewById(R.id.plu_name_tv);
                    pluNumTv = view.findViewById(R.id.plu_num_tv);
                    tagTv = view.findViewById(R.id.tag_tv);
                    waitCallBadgeTv = view.findViewById(R.id.wait_call_badge_tv);
                    takePackBadgeTv = view.findViewById(R.id.take_pack_badge_tv);
                }

                /**
                 * Stores the product first, because buildTagText reads this field and not its own
                 * parameter.
                 */
                public void bind(Product subProduct) {
                    this.product = subProduct;
                    pluNameTv.setText(SellingManager.buildNameWithSpec(subProduct.getSdkProduct()));
                    waitCallBadgeTv.setVisibility(ProductFlagUtil.isWaitCall(subProduct) ? View.VISIBLE : View.GONE);
                    takePackBadgeTv.setVisibility(ProductFlagUtil.isTakePack(subProduct) ? View.VISIBLE : View.GONE);
                    // The quantity is formatted together with the auxiliary quantity and unit
                    // name, passing false for the last option.
                    pluNumTv.setText(QuantityFormatUtil.formatQuantity(
                            subProduct.getQty(),
                            subProduct.getAuxiliaryQuantity(),
                            subProduct.getAuxiliaryUnitName(),
                            false));
                    buildTagText();
                }
            }
        }

        public void bindViews(View view) {
            passProductMarkTv = view.findViewById(R.id.pass_product_mark_tv);
            discountBadgeTv = view.findViewById(R.id.discount_badge_tv);
            waitCallBadgeTv = view.findViewById(R.id.wait_call_badge_tv);
            giftBadgeTv = view.findViewById(R.id.gift_badge_tv);
            takePackBadgeTv = view.findViewById(R.id.take_pack_badge_tv);
            promotionTv = view.findViewById(R.id.promotion_tv);
            pluNameTv = view.findViewById(R.id.plu_name_tv);
            qtyTv = view.findViewById(R.id.qty_tv);
            // Captured before any bind can change the size, so this holds the layout's own size.
            qtyTextSize = qtyTv.getTextSize();
            priceTv = view.findViewById(R.id.price_tv);
            originalPriceTv = view.findViewById(R.id.original_price_tv);
            deleteIv = view.findViewById(R.id.del_iv);
            tagPl = view.findViewById(R.id.tag_pl);
            guiderPl = view.findViewById(R.id.guider_pl);
            tagTv = view.findViewById(R.id.tag_tv);
            subtotalTv = view.findViewById(R.id.subtotal_tv);
            remarkTv = view.findViewById(R.id.remark_tv);
            auxiliaryQtyTv = view.findViewById(R.id.auxiliary_qty_tv);
            groupProductLs = view.findViewById(R.id.group_product_ls);
        }

        /**
         * A non-null main product means a single line; otherwise the row is a group and is drawn
         * from its member list.
         */
        public void bind(int position, GroupProduct groupProduct) {
            this.groupProduct = groupProduct;

            Product product = groupProduct.getMainProduct();
            // The click listener is replaced on each bind so that it carries the current position
            // and not the recycled row's old one.
            deleteIv.setOnClickListener(v -> onDeleteClick(position, v));
            if (product != null) {
                bindProductFlags(product);
                bindDiscount(product);
                bindTags(product);
                bindRemark(product);
                bindGuiders(product);

                // The display label is appended to the SDK name after a hyphen only when it is not
                // empty.
                SdkProduct sdkP = product.getSdkProduct();
                String label = SellingManager.getDisplayLabel(product.getSdkProduct());

                StringBuilder nameBuilder = new StringBuilder(sdkP.getName());
                if (!TextUtils.isEmpty(label)) {
                    nameBuilder.append("-");
                    nameBuilder.append(label);
                }

                pluNameTv.setText(nameBuilder.toString());

                // The layout size is restored first, because a time product raises it to 24 (in
                // scaled pixels) and the row may be reused for another product.
                qtyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyTextSize);
                // Time products show their quantity as time. Shop type 7 shows three decimal
                // places, or weight text on the uepay channel. Every other shop shows the quantity
                // as an amount.
                if ((sdkP.isTimeProduct())) {
                    qtyTv.setText(product.covertQty2Time());
                    qtyTv.setTextSize(24);
                } else if (GlobalConfig.shopType == 7) {
                    if (GlobalConfig.sellChannel.equals("uepay")) {
                        qtyTv.setText(ScaleUtil.formatWeightText(product.getSdkProduct().getBaseUnitName(), product.getQty()));
                    } else {
                        qtyTv.setText(DecimalUtil.formatFixed(product.getQty(), "0", 3));
                    }
                } else {
                    qtyTv.setText(DecimalUtil.formatAmount(product.getQty()));
                }

                priceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(product.getPriceAfterDiscount()));
                // The subtotal line is shown only when the quantity is not exactly one; compareTo
                // treats 1.00 as one. The product amount is used when present, otherwise quantity
                // times sell price, so a quantity of 2 at 3.50 gives 7.00.
                if (product.getQty().compareTo(BigDecimal.ONE) != 0) {
                    BigDecimal subtotal = product.getAmount();
                    if (subtotal != null) {
                        subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + DecimalUtil.formatAmount(subtotal));
                    } else {
                        subtotal = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                        subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + DecimalUtil.formatAmount(subtotal));
                    }
                    subtotalTv.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setVisibility(View.GONE);
                }

                // Above one unit the icon shows a decrement, and at one unit or less it shows
                // clear; the tap goes to the same listener either way.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    deleteIv.setImageResource(R.drawable.ic_qty_cut_f16);
                } else {
                    deleteIv.setImageResource(R.drawable.ic_text_clear_f16);
                }

                BigDecimal auxiliaryQuantity = product.getAuxiliaryQuantity();
                // The auxiliary quantity is shown in parentheses with its unit only when it is
                // positive; null or zero clears the text.
                if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                    String textuu = "(" + DecimalUtil.formatAmount(auxiliaryQuantity) + product.getAuxiliaryUnitName() + ")";
                    auxiliaryQtyTv.setText(textuu);
                } else {
                    auxiliaryQtyTv.setText("");
                }

                // Removes any nested adapter left from a group that this recycled row showed
                // before.
                groupProductLs.setAdapter(null);
                groupProductLs.setVisibility(View.GONE);

            } else {
                // Group rows clear the main-product extras first, then show the group's own name,
                // quantity and badges.
                clearExtras();
                bindGroupFlags(groupProduct);
                String groupName = groupProduct.getGroupName();
                pluNameTv.setText(groupName);

                qtyTv.setText(DecimalUtil.formatAmount(groupProduct.getGroupQty()));
                // Restores the layout text size in case the row last showed a time product.
                qtyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyTextSize);

                BigDecimal groupOriginalPrice = groupProduct.getGroupOriginalPrice();
                BigDecimal groupSubtotal = groupProduct.getGroupSubtotal();

                // A promotion group shows its subtotal as the price. Other groups show their
                // original price, and a separate subtotal line when the two differ; for example,
                // an original price of 20 and a subtotal of 18 show both.
                if ("PROMOTION_GROUP".equals(groupProduct.getGroupType())) {
                    priceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(groupSubtotal));
                } else {
                    priceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatAmount(groupOriginalPrice));
                }

                if (!"PROMOTION_GROUP".equals(groupProduct.getGroupType()) && groupOriginalPrice.compareTo(groupSubtotal) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + DecimalUtil.formatAmount(groupProduct.getGroupSubtotal()));
                    subtotalTv.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                }
                // Group rows always use the clear icon, whatever their quantity.
                deleteIv.setImageResource(R.drawable.ic_text_clear_f16);

                List<Product> groupProducts = groupProduct.getGroupProducts();

                // Discount display follows the first member, so the member list must not be empty
                // or get(0) throws.
                bindDiscount(groupProducts.get(0));

                // A new nested adapter is built on each bind, over the group's live member list.
                SubProductAdapter subProductAdapter = new SubProductAdapter(groupProducts, groupProduct.getGroupType());
                groupProductLs.setAdapter(subProductAdapter);
                groupProductLs.setVisibility(View.VISIBLE);
                // Tapping a member opens the editor, except inside promotion groups, which return
                // at once; rapid repeat taps are ignored.
                groupProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int subPosition, long id) {
                        // 促销组合内的商品不能编辑
                        if ("PROMOTION_GROUP".equals(groupProduct.getGroupType())) {
                            return;
                        }
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // The member is looked up again when the tap happens, so it reflects the
                        // group's list at that moment.
                        Product subProduct = groupProduct.getGroupProducts().get(subPosition);
                        AppLog.info("subProduct = " + subProduct);

                        // Passes the member, its index in the group, the group name and the outer
                        // row position to the edit dispatcher.
                        productEditor.edit(subProduct, subPosition, groupName, position, 0);
                    }
                });
            }
        }
    }
}

/*
 * Shows the current sale's lines in a list, where each row is either one product or a group of
 * products with a nested sub-list. The constructor copies the given list, and getView either
 * inflates a row (new or style-1 layout) or reuses one, keeping a ProductViewHolder in the view
 * tag. Rows are rebound only when the holder's last GroupProduct is not the same object as the one
 * at that position. A row with a main product shows its discount, tags, quantity, price and
 * subtotal. A group row shows its totals and a SubProductAdapter list, and clicks on a sub-item go
 * to MainActivity.addProductWithNote. The delete button passes the row position to the
 * ProductClickListener.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.checkout.surcharge.SellingManager;

import cn.leapad.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.QuantityFormatUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds a CopyOnWriteArrayList copy of the list given to the constructor, so later changes to
     * the caller's list do not show here.
     */
    private List<GroupProduct> products;
    private LayoutInflater inflater;
    private ProductClickListener listener;

    /**
     * The three labels are read once, at construction, through resources.ImageOptions, and are
     * reused for every row.
     */
    private final String discountLabel;
    private final String subtotalLabel;
    private final String sellingPriceLabel;

    public GroupProductAdapter(Context context, List<GroupProduct> products) {
        this.context = context;
        // Copies the list, so a null products argument throws NullPointerException from addAll.
        this.products = new CopyOnWriteArrayList<>();
        this.products.addAll(products);
        // This inflater builds both the main rows and the rows of each nested SubProductAdapter.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        discountLabel     = resources.ImageOptions.getString(R.string.discount);
        subtotalLabel     = resources.ImageOptions.getString(R.string.subtotal);
        sellingPriceLabel = resources.ImageOptions.getString(R.string.msg_selling_price);
    }

    public GroupProductAdapter(Context context) {
        // Uses the sellingManager's groupProducts as they are at this moment; the copy taken above
        // does not follow later changes.
        this(context, AppState.sellingManager.groupProducts);
    }

    /**
     * The listener may stay null, and delete clicks are then ignored.
     */
    public void setListener(ProductClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        if (this.products != null)
            return products.size();
        return 0;
    }


    @Override
    public Object getItem(int position) {
        // Always returns null, so callers cannot get a GroupProduct through the adapter; getItemId
        // likewise always returns 0.
        return null;
    }


    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * One holder is stored per row view as its tag; groupProduct records the item last bound, so
     * getView can skip rebinding the same object.
     */
    private class ProductViewHolder {
        GroupProduct groupProduct;

        ImageView promotionIcon;
        TextView noTv;
        TextView nameTv;

        TextView auxQtyTv;
        TextView qtyTv;
        /**
         * Pixel size captured from the first inflated layout and restored before each bind,
         * because time products switch the quantity text to 24.
         */
        float qtyDefaultTextSize;
        TextView priceTv;
        ImageButton deleteButton;
        LinearLayout extLayout;
        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;
        TextView tagTv;
        TextView discountTv;
        TextView subtotalTv;

        NonScrollListView groupListView;


        /**
         * 绑定促销
         */
        private boolean bindPromotion(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            if (discountTypes.isEmpty() || discountTypes.size() == 1 && (discountTypes.contains(DiscountType.PROMOTION_COMBO))) {
                promotionIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                return false;
            } else {
                promotionIcon.setImageResource(R.drawable.promotion);
                promotionIcon.setVisibility(View.VISIBLE);
                return true;
            }
        }

        /**
         * 绑定打折
         */
        private boolean bindDiscount(Product product) {
            List<DiscountType> discountTypes = product.getDiscountTypes();
            BigDecimal realPrice = product.getDiscountedSellPrice();
            // Set before the discount check, so in selling-price mode the discounted price shows
            // even when there is no discount.
            if (DeviceUtil.isShowSellingPrice()) {
                discountTv.setText(sellingPriceLabel + CurrencyConfig.symbol + AmountUtil.formatPrice(realPrice));
            }
            if (discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                promotionIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(DeviceUtil.isShowSellingPrice() ? View.VISIBLE : View.GONE);
                return false;
            }

            promotionIcon.setImageResource(R.drawable.promotion);
            promotionIcon.setVisibility(View.VISIBLE);
            BigDecimal amount = product.getAmount();

            // Discount = amount minus qty × list sell price minus tag amounts; e.g. amount 18, qty
            // 2, price 10, tags 0 gives 18 − 20 − 0 = −2, so reductions come out negative.
            BigDecimal resultPrice = amount.subtract(product.getQty().multiply(product.getSdkProduct().getSellPrice())).subtract(product.getTagsAmount());
            // In selling-price mode the text set above is kept and no discount amount replaces it.
            if (!DeviceUtil.isShowSellingPrice()) {
                discountTv.setText(discountLabel + ": " + AmountUtil.formatNumber(resultPrice));
            }
            discountLayout.setVisibility(View.VISIBLE);
            return true;
        }


        /**
         * 绑定标签
         */
        private boolean bindTagsAndRemarks(Product product, TextView labelTv, LinearLayout layout) {
            StringBuffer tagSb = new StringBuffer(20);
            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                int tagSize = tags.size();
                for (int n = 0; n < tagSize; n++) {
                    SdkProductAttribute tag = tags.get(n);
                    BigDecimal tagPrice = AmountUtil.toDecimal(tag.getAttributeValue());
                    BigDecimal ori = AmountUtil.toDecimal(tag.getOriginalAttributeValue());
                    // Surcharge of the tag over its original value; e.g. original 5 and value 6
                    // give 1, so "(" + formatted 5 + "+1)" is added, value 4 gives a "-1" suffix
                    // from the number's own sign, and an equal value adds no suffix.
                    BigDecimal surce = tagPrice.subtract(ori);

                    StringBuilder tagStr = new StringBuilder(32);
                    tagStr.append("(")
                            .append(AmountUtil.formatPrice(ori));
                    if (surce.compareTo(BigDecimal.ZERO) < 0) {
                        tagStr.append(AmountUtil.formatNumber(surce));
                    } else if (surce.compareTo(BigDecimal.ZERO) > 0) {
                        tagStr.append('+').append(AmountUtil.formatNumber(surce));
                    }
                    tagStr.append(")");
                    tagSb.append(TextUtil.nullToEmpty(tag.getAttributeName()) + tagStr);
                    // A tag chosen more than once gets a count, so name "Sugar", surcharge 1 and
                    // selected qty 2 read "Sugar(5+1)X2"; tags are joined by "," without a space.
                    if (tag.getSelectedQty() > 1) {
                        tagSb.append("X").append(tag.getSelectedQty());
                    }
                    if (n != tagSize - 1) {
                        tagSb.append(",");
                    }
                }
            }
            StringBuilder tagResultSb = new StringBuilder(20);
            String remark = product.getRemarks();
            if (tagSb.length() > 0) {
                if (tagResultSb.length() > 0) {
                    tagResultSb.append(", ");
                }
                tagResultSb.append(tagSb.toString());
            }

            // Remarks follow the tags after ", ", or stand alone when there are no tags.
            if (!StringUtil.isNullOrEmpty(remark)) {
                if (tagResultSb.length() > 0) {
                    tagResultSb.append(", ");
                }
                tagResultSb.append(remark);
            }

            List<SdkProductBatch> productBatches = product.getProductBatches();
            if (ListUtil.isNotEmpty(productBatches)) {
                StringBuilder batchStr = new StringBuilder();
                batchStr.append(resources.ImageOptions.getString(R.string.product_batch)).append(":");
                for (SdkProductBatch sdkProductBatch : productBatches) {
                    batchStr.append(sdkProductBatch.getProductBatch().getBatchNo()).append(",");
                }

                // Drops the trailing comma; the non-empty check above ensures at least one batch
                // number and comma were appended.
                String bStr = batchStr.substring(0, batchStr.length() - 1);
                if (tagResultSb.length() > 0) {
                    // Batch numbers go on their own line below the tags and remarks.
                    tagResultSb.append("\n").append(bStr);
                } else {
                    tagResultSb.append(bStr);
                }
            }

            if (product.getPackageOption() != null) {
                // The package option remark is appended directly, with no separator.
                tagResultSb.append(product.getPackageOption().getRemarkStr());
            }

            // Empty text clears labelTv, so a recycled row does not keep an earlier item's tags.
            if (tagResultSb.length() > 0) {
                labelTv.setText(tagResultSb.toString());
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    labelTv.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                labelTv.setText("");
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                } else {
                    labelTv.setVisibility(View.GONE);
                }
                return false;
            }
        }

        /**
         * Looks up all child views again on every rebind of this holder.
         */
        public void bindViews(View convertView) {
            promotionIcon = (ImageView) convertView
                    .findViewById(R.id.discount_icon);
            noTv = (TextView) convertView.findViewById(R.id.no_tv);
            nameTv = (TextView) convertView
                    .findViewById(R.id.plu_name_tv);
            qtyTv = (TextView) convertView
                    .findViewById(R.id.plu_num_tv);
            // Captured only while still zero, i.e. on the first bindViews of this holder, before
            // any bind changes the size.
            if (qtyDefaultTextSize == 0) {
                qtyDefaultTextSize = qtyTv.getTextSize();
            }
            priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            deleteButton = (ImageButton) convertView
                    .findViewById(R.id.del_ib);
            extLayout = (LinearLayout) convertView.findViewById(R.id.ext_ll);
            tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) convertView.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) convertView.findViewById(R.id.subtotal_ll);
            tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
            discountTv = (TextView) convertView.findViewById(R.id.discount_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);
            auxQtyTv = (TextView) convertView.findViewById(R.id.auxiliary_qty_tv);

            groupListView = (NonScrollListView) convertView.findViewById(R.id.group_product_ls);
        }

        /**
         * Fills the row either from the main product or, when getMainProduct is null, from the
         * group's own totals and sub-products.
         */
        public void bind(final int position, final GroupProduct groupProduct) {
            this.groupProduct = groupProduct;
            Product product = groupProduct.getMainProduct();
            // 条目下标
            noTv.setText(AmountUtil.formatIndex(position + 1));

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat clicks are dropped before the listener is told.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemDel(position);
                    }
                }
            });

            // Restores the captured pixel size, because the time-product branch below sets 24
            // (scaled pixels by default) and the holder may be rebound to another product.
            qtyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, qtyDefaultTextSize);
            if (product != null) {
                // isGone becomes true when a discount is shown, tags or remarks exist, or qty is
                // not 1; each bind call sits left of ||, so its view updates still run after an
                // earlier true.
                boolean isGone = false;
                // 绑定打折
                isGone = bindDiscount(product) || isGone;
                // 绑定标签
                isGone = bindTagsAndRemarks(product, tagTv, tagLayout) || isGone;
                // 绑定原始数量
                isGone = product.getQty().compareTo(BigDecimal.ONE) != 0 || isGone;

                // The extra-info layout is hidden only in the new layout with none of those three
                // present; e.g. qty 1, no tags and no discount hides it.
                if (!isGone && resources.ScreenStyle.isNewLayout()) {
                    extLayout.setVisibility(View.GONE);
                } else {
                    extLayout.setVisibility(View.VISIBLE);
                }

                // 设置商品名，将多个属性连接在一起
                SdkProduct sdkProduct = product.getSdkProduct();
                // The name is the display name plus "-" and the colour/size label when that label
                // is non-empty.
                String productColorSize = SellingManager.getDisplayLabel(product.getSdkProduct());
                StringBuilder nameSb = new StringBuilder(SellingManager.buildDisplayName(product.getSdkProduct(), false));
                if (!TextUtils.isEmpty(productColorSize)) {
                    nameSb.append("-").append(productColorSize);
                }
                nameTv.setText(nameSb.toString());

                // Time products show converted time; detailed mode shows a weight text for the
                // "uepay" app type, a weight with optional unit for weighed goods, or three
                // decimals for others; otherwise a plain number is shown.
                if (sdkProduct.isTimeProduct()) {
                    qtyTv.setText(product.covertQty2Time());
                    qtyTv.setTextSize(24);
                } else if (DeviceUtil.isDetailedQtyMode()) {
                    if (GlobalConfig.appType.equals("uepay")) {
                        qtyTv.setText(ScaleUtil.formatWeightText(sdkProduct.getBaseUnitName(), product.getQty()));
                    } else if (sdkProduct.isWeighting()) {
                        String unitName = "";
                        if (GlobalConfig.showWeightUnit) {
                            unitName = product.getSdkProduct().getBaseUnitName();
                            // Falls back to the product's unit name when the base unit name is
                            // null or empty, then passes it through ScaleUtil.resolveUnitName.
                            if (StringUtil.isNullOrEmpty(unitName)) {
                                unitName = product.getProductUnitName();
                            }
                            unitName = ScaleUtil.resolveUnitName(unitName);
                        }

                        qtyTv.setText(AmountUtil.formatWeight(product.getQty()) + unitName);
                    } else {
                        qtyTv.setText(AmountUtil.format(product.getQty(), "0", 3));
                    }
                } else {
                    qtyTv.setText(AmountUtil.formatNumber(product.getQty()));
                }

                BigDecimal auxiliaryQuantity = product.getAuxiliaryQuantity();
                // Shown only for a positive auxiliary quantity; e.g. 2 with unit "box" reads
                // "(2box)", and zero, negative or null clears the text.
                if (auxiliaryQuantity != null && auxiliaryQuantity.signum() > 0) {
                    String auxQtyStr = "(" + AmountUtil.formatNumber(auxiliaryQuantity) + product.getAuxiliaryUnitName() + ")";
                    auxQtyTv.setText(auxQtyStr);
                } else {
                    auxQtyTv.setText("");
                }

                // 设置商品价格
                if (resources.ScreenStyle.isNewLayout()) {
                    BigDecimal price = sdkProduct.getSellPrice();
                    price = product.getSdkProduct().isTimeProduct() ? product.getSdkProduct().getTimeAttribute().getAtLeastAmount() : price;
                    priceTv.setText(CurrencyConfig.symbol + AmountUtil.formatPrice(price));
                } else {
                    priceTv.setText(CurrencyConfig.symbol + AmountUtil.formatPrice(product.getDiscountedSellPrice()));
                }

                // 小计
                BigDecimal amount = product.getAmount();
                // Without a stored amount the subtotal falls back to qty × list price, e.g. 3 ×
                // 2.50 = 7.50.
                if (amount != null) {
                    subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + AmountUtil.formatPrice(amount));
                } else {
                    BigDecimal subtotal = product.getQty().multiply(product.getSdkProduct().getSellPrice());
                    subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + AmountUtil.formatPrice(subtotal));
                }

                List<DiscountType> discountTypes = product.getDiscountTypes();
                // The subtotal is hidden only in the new layout on a size-7 screen, with qty
                // exactly 1 and no discount type beyond a lone NONE.
                if (resources.ScreenStyle.isNewLayout() && BigDecimal.ONE.compareTo(product.getQty()) == 0
                        && (DeviceUtil.isScreenSize(7))
                        && (discountTypes.isEmpty() || discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
                    subtotalLayout.setVisibility(View.GONE);
                } else {
                    subtotalLayout.setVisibility(View.VISIBLE);
                }

                // A quantity above 1 shows a subtract icon; either icon triggers the same
                // onItemDel call.
                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                    deleteButton.setImageResource(R.drawable.qty_subtract);
                } else {
                    deleteButton.setImageResource(R.drawable.qty_delete);
                }

                // Clears the nested list so a row view reused from a group does not keep that
                // group's sub-products.
                groupListView.setAdapter(null);
                groupListView.setVisibility(View.GONE);
            } else {
                // name is captured by the sub-item click listener below and passed on with the
                // click.
                String name = groupProduct.getGroupName();
                nameTv.setText(name);
                qtyTv.setText(AmountUtil.formatNumber(groupProduct.getGroupQty()));
                auxQtyTv.setText("");

                BigDecimal price = groupProduct.getGroupOriginalPrice();
                BigDecimal subTotal = groupProduct.getGroupSubtotal();
                priceTv.setText(CurrencyConfig.symbol + AmountUtil.formatPrice(price));

                // compareTo ignores scale, so 2.0 and 2.00 count as equal and hide the subtotal;
                // it shows only when the group subtotal differs from the original price.
                if (price.compareTo(subTotal) != 0) {
                    subtotalTv.setText(subtotalLabel + ": " + CurrencyConfig.symbol + AmountUtil.formatPrice(groupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }

                deleteButton.setImageResource(R.drawable.qty_delete);

                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);

                List<Product> products = groupProduct.getGroupProducts();
                // The promotion icon follows the first sub-product only; an empty sub-product list
                // throws IndexOutOfBoundsException here.
                bindPromotion(products.get(0));

                // A new SubProductAdapter wraps the group's list on each rebind of this row.
                SubProductAdapter adapter = new SubProductAdapter(products);
                groupListView.setAdapter(adapter);
                groupListView.setVisibility(View.VISIBLE);

                groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        if (ClickUtil.isFastClick()) { // 防止连点
                            return;
                        }
                        // Reads the sub-product from the group's list at click time, and the call
                        // below casts context to MainActivity, which throws ClassCastException for
                        // any other context.
                        Product subProduct = groupProduct.getGroupProducts().get(position1);
                        logging.AppLog.i("subProduct = " + subProduct);
                        ((MainActivity) context).addProductWithNote(subProduct, position1, name, position, 0);
                    }
                });
            }
        }

        /**
         * Keeps a reference to the list it is given, without copying it, and uses each position as
         * its item id.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<Product> products;

            SubProductAdapter(List<Product> products) {
                this.products = products;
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
                final Product product = products.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }
                // Sub-rows reuse their own holder from the view tag in the same way as the main
                // rows.
                SubProductViewHolder holder = (SubProductViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new SubProductViewHolder();
                }
                Product oldProduct = holder.product;
                // ListView item 可能被重用，导致显示的和当前 bind 不一致，必须进行判定
                if (oldProduct == null || oldProduct != product) {
                    holder.bindViews(convertView);
                    holder.bind(product);
                    convertView.setTag(holder);
                }


                // Unlike name and quantity, the tag and remark text is rebuilt on every call, and
                // the null layout makes bindTagsAndRemarks toggle tagTv's own visibility.
                logging.AppLog.i("SubProductAdapter getView");

                // 标签文字
                bindTagsAndRemarks(product, holder.tagTv, null);

                return convertView;
            }

            class SubProductViewHolder {
                TextView nameTv;
                TextView qtyTv;
                TextView tagTv;
                Product product;

                public void bindViews(View convertView) {
                    nameTv = convertView.findViewById(R.id.plu_name_tv);
                    qtyTv = convertView.findViewById(R.id.plu_num_tv);
                    tagTv = convertView.findViewById(R.id.tag_tv);
                }

                /**
                 * Remembers the product so getView can skip rebinding, and shows the name with the
                 * quantity and any auxiliary quantity.
                 */
                public void bind(Product product) {
                    this.product = product;
                    nameTv.setText(SellingManager.buildDisplayName(product.getSdkProduct(), true));
                    qtyTv.setText(QuantityFormatUtil.formatQuantity(product.getQty(),
                            product.getAuxiliaryQuantity(), product.getAuxiliaryUnitName(), false));
                }
            }
        }
    }

    /**
     * The layout is chosen only when inflating, so a recycled view keeps the layout it was
     * inflated with.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken from the adapter's own copy; a position outside its size throws
        // IndexOutOfBoundsException.
        GroupProduct temp = products.get(position);
        logging.AppLog.i("SaleList3Adapter getView");
        if (convertView == null) {
            if (resources.ScreenStyle.isNewLayout()) {
                convertView = inflater.inflate(R.layout.adapter_sale_product_new, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.adapter_sale_product_style_1, parent, false);
            }
        }

        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null)
            holder = new ProductViewHolder();

        GroupProduct oldGroupProduct = holder.groupProduct;

        // Binding happens only for a new holder or a different GroupProduct object, so changes
        // made inside the same object are not redrawn here.
        if (oldGroupProduct == null || oldGroupProduct != temp) {
            holder.bindViews(convertView);
            holder.bind(position, temp);
            convertView.setTag(holder);
        }
        return convertView;
    }

}

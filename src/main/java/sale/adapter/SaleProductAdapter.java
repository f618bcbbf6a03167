/*
 * Renders cart rows from CDGroupProduct entries, where each entry is either a single main product
 * or a group whose members are listed in a nested list. getView recycles rows and a
 * ProductViewHolder kept in the view tag, rebinding unless the holder's groupProduct is the same
 * object. For a single product, bind fills name, quantity, price, subtotal and optional discount
 * and flavor lines, opening the extra area when any applies or the quantity is not one. For a
 * group it shows the group totals and installs a SubProductAdapter that lists each member with
 * name, quantity and flavor.
 */
package sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;

import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import logging.AppLog;
import resources.ImageOptions;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class SaleProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CDGroupProduct> groupProducts;
    /**
     * Both labels are read once in the constructor, so rows keep the text resolved at construction
     * time.
     */
    private String discountLabel;
    private String subtotalLabel;

    public SaleProductAdapter(Context context, List<CDGroupProduct> groupProducts) {
        this.context = context;
        this.groupProducts = groupProducts;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        discountLabel = ImageOptions.getString(R.string.discount);
        subtotalLabel = ImageOptions.getString(R.string.subtotal);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return groupProducts != null ? groupProducts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0; getView reads groupProducts
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.i("SaleList3Adapter getView");
        ProductViewHolder pvh;
        CDGroupProduct cdGroupProduct = groupProducts.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_sale_product_dsp, parent, false);
        }

        // A newly inflated row has no tag and gets a fresh holder; a recycled row brings its old
        // one.
        pvh = (ProductViewHolder) convertView.getTag();
        if (pvh == null) {
            pvh = new ProductViewHolder();
        }

        // Rebinding resets the delete button and every visibility, so a recycled row drops what
        // its previous entry showed.
        if (pvh.groupProduct == null || pvh.groupProduct != cdGroupProduct) {
            pvh.bindViews(convertView);
            pvh.bind(position, cdGroupProduct);
            convertView.setTag(pvh);
        }

        return convertView;
    }

    private class ProductViewHolder {
        ImageView discountIcon;
        TextView noTv;
        AutofitTextView pluNameTv;
        TextView pluNumTv;
        TextView priceTv;
        ImageButton delButton;

        LinearLayout extLayout;

        LinearLayout tagLayout;
        LinearLayout discountLayout;
        LinearLayout subtotalLayout;

        TextView tagTv;
        TextView discountTv;
        TextView subtotalTv;

        NonScrollListView groupProductList;

        CDGroupProduct groupProduct;

        public void bindViews(View convertView) {
            discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
            noTv = (TextView) convertView.findViewById(R.id.no_tv);
            pluNameTv = (AutofitTextView) convertView.findViewById(R.id.plu_name_tv);
            pluNumTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
            priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            delButton = (ImageButton) convertView.findViewById(R.id.del_ib);

            extLayout = (LinearLayout) convertView.findViewById(R.id.ext_ll);

            tagLayout = (LinearLayout) convertView.findViewById(R.id.tag_ll);
            discountLayout = (LinearLayout) convertView.findViewById(R.id.discount_ll);
            subtotalLayout = (LinearLayout) convertView.findViewById(R.id.subtotal_ll);

            tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
            discountTv = (TextView) convertView.findViewById(R.id.discount_tv);
            subtotalTv = (TextView) convertView.findViewById(R.id.subtotal_tv);

            groupProductList = (NonScrollListView) convertView.findViewById(R.id.group_product_ls);
        }

        public void bind(int postion, CDGroupProduct cdGroupProduct) {
            CDProduct cdProduct = cdGroupProduct.getMainCDProduct();
            // Row numbers are 1-based: position 0 shows "1".
            noTv.setText(AmountUtil.intToStr(postion + 1));

            // The delete button has its image cleared and is hidden on every bind.
            delButton.setImageResource(0);
            delButton.setVisibility(View.GONE);

            // A non-null main product means a single-item row; null means a group row built from
            // the group's own totals.
            if (cdProduct != null) {
                // 是否有附加信息
                boolean haveExtra = bindDiscount(cdProduct);
                haveExtra |= bindFlavor(cdProduct, tagTv, tagLayout);

                // compareTo ignores scale, so 1.00 counts as one; any other quantity, e.g. 2 or
                // 0.5, opens the extra area.
                if (cdProduct.getQuantity().compareTo(BigDecimal.ONE) != 0) {
                    haveExtra = true;
                }

                if (haveExtra) {
                    extLayout.setVisibility(View.VISIBLE);
                } else {
                    extLayout.setVisibility(View.GONE);
                }

                pluNameTv.setText(cdProduct.getName());
                // For the "uepay" app type the quantity is formatted with the unit name by
                // ScaleUtil; otherwise the BigDecimal's own string is shown.
                if (GlobalConfig.appType.equals("uepay")) {
                    pluNumTv.setText(ScaleUtil.formatWeightText(cdProduct.getUnitName(), cdProduct.getQuantity()));
                } else {
                    pluNumTv.setText("" + cdProduct.getQuantity());
                }

                priceTv.setText("" + CurrencyConfig.symbol + AmountUtil.formatAmount(cdProduct.getPrice()));

                BigDecimal subtotalBigDecimal = cdProduct.getSubtotal();
                // The stored subtotal is preferred; otherwise it is quantity × price, e.g. 3 ×
                // 2.50 = 7.50.
                if (subtotalBigDecimal != null) {
                    subtotalTv.setText(formatSubtotalText(subtotalBigDecimal));
                } else {
                    BigDecimal quantity = cdProduct.getQuantity();
                    BigDecimal subtotal = quantity.multiply(cdProduct.getPrice());
                    subtotalTv.setText(formatSubtotalText(subtotal));
                }

                subtotalLayout.setVisibility(View.VISIBLE);

                // The nested adapter is cleared so a recycled row that last showed a group no
                // longer lists that group's members.
                groupProductList.setAdapter(null);
                groupProductList.setVisibility(View.GONE);
            } else {
                String groupName = cdGroupProduct.getGroupName();
                pluNameTv.setText(groupName);
                pluNumTv.setText("" + cdGroupProduct.getGroupQty());

                BigDecimal groupOriginalPrice = cdGroupProduct.getGroupOriginalPrice();
                BigDecimal subtotal = cdGroupProduct.getGroupSubtotal();

                priceTv.setText("" + CurrencyConfig.symbol + AmountUtil.formatAmount(groupOriginalPrice));
                // The subtotal line shows only when the group subtotal differs from the original
                // price, e.g. 20.00 against 18.00; when they are equal the text is cleared and the
                // line hidden.
                if (groupOriginalPrice.compareTo(subtotal) != 0) {
                    subtotalTv.setText(formatSubtotalText(cdGroupProduct.getGroupSubtotal()));
                    subtotalLayout.setVisibility(View.VISIBLE);
                } else {
                    subtotalTv.setText("");
                    subtotalLayout.setVisibility(View.GONE);
                }

                // Group rows never show flavor or discount, and the extra area is always opened.
                tagLayout.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                discountIcon.setVisibility(View.GONE);
                extLayout.setVisibility(View.VISIBLE);

                List<CDProduct> products = cdGroupProduct.getCdProducts();
                // A new adapter is built on every group bind, holding the group's member list by
                // reference.
                SubProductAdapter subProductAdapter = new SubProductAdapter(products);
                groupProductList.setAdapter(subProductAdapter);
                groupProductList.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Builds label, ": ", currency symbol and formatted amount, with the decimal point
         * converted when the configured locale matches.
         */
        private String formatSubtotalText(BigDecimal subtotalBigDecimal) {
            String subtotalStr = AmountUtil.formatAmount(subtotalBigDecimal);
            if (isLocaleMatched()) {
                subtotalStr = AmountUtil.toLocaleDecimal(subtotalStr);
            }

            return subtotalLabel + ": " + CurrencyConfig.symbol + subtotalStr;
        }

        private boolean isLocaleMatched() {
            Locale defaultLocale = CurrencyConfig.locale;
            String locale = defaultLocale.getLanguage() + defaultLocale.getCountry();
            return GlobalConfig.localeCode != null && GlobalConfig.localeCode.equalsIgnoreCase(locale);
        }

        /**
         * Returns whether a discount line is shown, which feeds the haveExtra decision in bind.
         */
        private boolean bindDiscount(CDProduct cdProduct) {
            if (cdProduct.getIsDiscount()) {
                discountIcon.setImageResource(R.drawable.promotion);
                discountIcon.setVisibility(View.VISIBLE);

                // Discount = subtotal − quantity × price − quantity × sum of original tag prices.
                // E.g. subtotal 8.00, quantity 2, price 5.00 and one tag of 0.50 gives 8 − 10 − 1
                // = −3.00, so a reduction prints as negative and without a currency symbol.
                BigDecimal itemPrice = cdProduct.getSubtotal().subtract(cdProduct.getQuantity().multiply(cdProduct.getPrice()));
                // 账单商品的标签金额
                Map<String, BigDecimal> originalTagPrice = cdProduct.getOriginalTags();
                BigDecimal originalTagPriceSum = BigDecimal.ZERO;
                // A null or empty tag map contributes zero.
                if (null != originalTagPrice && originalTagPrice.size() > 0) {
                    for (String k : originalTagPrice.keySet()) {
                        originalTagPriceSum = originalTagPriceSum.add(originalTagPrice.get(k));
                    }
                    originalTagPriceSum = originalTagPriceSum.multiply(cdProduct.getQuantity());
                }
                itemPrice = itemPrice.subtract(originalTagPriceSum);
                discountTv.setText("" + discountLabel + ": " + AmountUtil.formatAmount(itemPrice));

                discountLayout.setVisibility(View.VISIBLE);
                return true;
            } else {
                discountIcon.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                return false;
            }
        }

        /**
         * With a layout, its visibility is toggled; with null, as for nested rows, the TextView
         * itself is. Returns true only for a non-empty flavor.
         */
        private boolean bindFlavor(CDProduct cdProduct, TextView flavorTv, LinearLayout layout) {
            // 口味
            String tag = cdProduct.getFlavor();
            if (StringUtil.isNotEmpty(tag)) {
                flavorTv.setText(tag);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    flavorTv.setVisibility(View.VISIBLE);
                }
                return true;
            } else {
                flavorTv.setText("");
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                } else {
                    flavorTv.setVisibility(View.GONE);
                }
                return false;
            }
        }


        /**
         * Nested in the holder so it can use the outer adapter's inflater and the holder's
         * bindFlavor.
         */
        class SubProductAdapter extends BaseAdapter {
            private List<CDProduct> products;

            SubProductAdapter(List<CDProduct> products) {
                this.products = products;
            }

            @Override
            public int getCount() {
                // Unlike the outer adapters there is no null check, so the member list must be
                // non-null.
                return products.size();
            }

            @Override
            public Object getItem(int position) {
                return products.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SubProductViewHolder spvh;
                CDProduct cdProduct = products.get(position);

                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_sale_sub_product, parent, false);
                }

                spvh = (SubProductViewHolder) convertView.getTag();
                if (spvh == null) {
                    spvh = new SubProductViewHolder();
                }

                // Same identity check as the outer rows: only a different product object triggers
                // a view lookup and a rebind.
                if (spvh.product == null || spvh.product != cdProduct) {
                    spvh.bindViews(convertView);
                    spvh.bind(cdProduct);
                    convertView.setTag(spvh);
                }

                AppLog.i("SubProductAdapter getView");

                // Flavor is bound on every call, outside the rebind check, so tag text and
                // visibility are refreshed even when the same product is shown again.
                bindFlavor(cdProduct, spvh.tagTv, null);
                return convertView;
            }

            class SubProductViewHolder {
                CDProduct product;

                TextView pluNameTv;
                TextView pluNumTv;
                TextView tagTv;


                public void bindViews(View convertView) {
                    pluNameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
                    pluNumTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
                    tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
                }

                public void bind(CDProduct product) {
                    this.product = product;

                    pluNameTv.setText(product.getName());
                    // Unlike the main row, members always use formatQuantity regardless of app
                    // type.
                    pluNumTv.setText("" + AmountUtil.formatQuantity(product.getQuantity()));
                }
            }
        }
    }
}

/*
 * Feeds a list of CDProduct line items into a list widget for a presentation screen, inflating one
 * of two row layouts and filling each row with name, unit price, quantity and amount. getView
 * reuses a recycled row and the holder kept in its tag, and rebinds the text only when that holder
 * last showed a different product object. The holder's bind works out the undiscounted total as
 * price times quantity. It strikes through the list price when a discounted price differs, and
 * shows the undiscounted total only when it differs from the subtotal by more than AmountUtil's
 * tolerance.
 */
package sale.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.otto.data.CDProduct;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ScaleUtil;

import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import logging.AppLog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class PresentationAdapter extends BaseAdapter {


    private Context context;
    private List<CDProduct> products;
    private LayoutInflater inflater;
    /**
     * Selects the row layout: 0 inflates the 1024x768 layout and 1 the 1920x1080 one.
     */
    private int layoutType;

    public PresentationAdapter(Context context, int layoutType, List<CDProduct> products) {
        this.context = context;
        this.layoutType = layoutType;
        // The list is kept by reference, so changes made to it are read on the next getCount or
        // getView.
        this.products = products;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always 0; rows read the products list directly
        // in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.i("SaleList3Adapter getView");
        PresentationViewHolder pvh;
        CDProduct cdProduct = products.get(position);
        // Only a fresh row is inflated; a recycled convertView keeps whichever layout it was first
        // inflated with.
        if (convertView == null) {
            if (layoutType == 0) {
                convertView = inflater.inflate(R.layout.adapter_farm_presentation_item_1024_768, parent, false);
            } else if (layoutType == 1) {
                convertView = inflater.inflate(R.layout.adapter_farm_presentation_item_1920_1080, parent, false);
            }
        }

        // The holder travels with the row in its tag; a newly inflated row has no tag and gets a
        // new holder.
        pvh = (PresentationViewHolder) convertView.getTag();
        if (pvh == null) {
            pvh = new PresentationViewHolder();
        }

        // Activation depends on position rather than product, so it is set on every call outside
        // the rebind check; only the first row is activated.
        convertView.setActivated(position == 0);

        // Identity comparison: a recycled row that last showed this same object skips view lookup
        // and formatting, while a different object, even an equal one, gets a full rebind before
        // the holder is stored in the tag.
        if (pvh.product == null || pvh.product != cdProduct) {
            pvh.bindViews(convertView);
            pvh.bind(position, cdProduct);
            convertView.setTag(pvh);
        }

        return convertView;
    }


    private class PresentationViewHolder {
        TextView nameTv;
        TextView discountedSellPriceTv;
        TextView sellPriceTv;
        TextView weightTv;
        TextView amountTv;
        TextView originalAmountTv;
        /**
         * Product last bound; bind sets it on both of its exit paths so getView can skip rebinding
         * the same object.
         */
        CDProduct product;

        public void bindViews(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            discountedSellPriceTv = (TextView) convertView.findViewById(R.id.discounted_sell_price_tv);
            sellPriceTv = (TextView) convertView.findViewById(R.id.sell_price_tv);
            weightTv = (TextView) convertView.findViewById(R.id.weight_tv);
            amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
            originalAmountTv = (TextView) convertView.findViewById(R.id.original_amount_tv);
        }

        public void bind(int postion, CDProduct product) {
            nameTv.setText(product.getName());
            // setFlags replaces the paint flags with strike-through plus anti-aliasing, so the
            // list price is always drawn crossed out when visible.
            sellPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            BigDecimal sellPrice = product.getPrice();
            // With no discounted price the list price is used, so the difference is zero and the
            // struck price stays hidden.
            BigDecimal discountedSellPrice = product.getDiscountedSellPrice() == null ? sellPrice : product.getDiscountedSellPrice();
            BigDecimal qty = product.getQuantity();

            // A missing price, quantity or subtotal puts zeros in every field and hides both
            // secondary fields; the product is still recorded so the same object is not rebound.
            if (sellPrice == null || qty == null || product.getSubtotal() == null) {
                sellPriceTv.setVisibility(View.GONE);
                discountedSellPriceTv.setText("0");
                sellPriceTv.setText("0");
                weightTv.setText("\u00D7 0");
                amountTv.setText("0");
                originalAmountTv.setVisibility(View.GONE);
                this.product = product;
                return;
            }

            // Undiscounted total, e.g. price 5.00 × quantity 2 = 10.00.
            BigDecimal originalAmount = sellPrice.multiply(qty);

            // signum is used instead of equals, so 5.0 and 5.00 count as the same price.
            if (discountedSellPrice.subtract(sellPrice).signum() == 0) {
                sellPriceTv.setVisibility(View.GONE);
            } else {
                sellPriceTv.setVisibility(View.VISIBLE);
            }

            String discountedSellPriceStr = AmountUtil.formatAmount(discountedSellPrice);
            String sellPriceStr = AmountUtil.formatAmount(sellPrice);
            String weightStr = "\u00D7 " + AmountUtil.formatQuantity(qty);
            String amountStr = AmountUtil.formatAmount(product.getSubtotal());

            String amountStrFix = formatText(amountStr);

            // The original total gets as many decimals as the formatted subtotal, e.g. subtotal
            // "8.50" gives 2 places, so 10 shows as "10.00".
            String originalAmountStr = formatText(AmountUtil.formatWithScale(originalAmount, "0", decimalPlaces(amountStr)));

            // 使用货币符号
            if (ClickUtil.useCurrencySymbol()) {
                sellPriceStr = CurrencyConfig.symbol + sellPriceStr;
                discountedSellPriceStr = CurrencyConfig.symbol + discountedSellPriceStr;
                amountStrFix = CurrencyConfig.symbol + amountStrFix;
                originalAmountStr = CurrencyConfig.symbol + originalAmountStr;
            }

            // Weighing is checked first: weighed items get the unit after the quantity and after
            // both prices, counted items get "pcs" after the quantity only.
            if (product.isWeighting() || product.isCounting()) {
                if (product.isWeighting()) {
                    String unit = ScaleUtil.resolveUnitName(product.getUnitName());
                    weightStr = "\u00D7 " + AmountUtil.formatWithMaxScale(qty, "0", 3, false) + unit;
                    sellPriceStr += "/" + unit;
                    discountedSellPriceStr += "/" + unit;
                } else {
                    weightStr += "pcs";
                }
            }

            discountedSellPriceTv.setText(discountedSellPriceStr);
            sellPriceTv.setText(sellPriceStr);
            weightTv.setText(weightStr);
            amountTv.setText(amountStrFix);
            // The original total appears only when it differs from the subtotal by more than the
            // tolerance, e.g. 10.00 against 8.00.
            if (originalAmount.subtract(product.getSubtotal()).abs().compareTo(AmountUtil.getTolerance()) <= 0) {
                originalAmountTv.setVisibility(View.GONE);
            } else {
                originalAmountTv.setVisibility(View.VISIBLE);
                originalAmountTv.setText(originalAmountStr);
            }

            this.product = product;
        }

        // 將金額字符串里面的.转成文化中的小数点
        private String formatText(String amount) {
            if (isLocaleMatched()) {
                amount = AmountUtil.toLocaleDecimal(amount);
            }
            return amount;
        }

        /**
         * Counts the characters after the first "."; "12.50" gives 5 − 2 − 1 = 2, and "12" gives
         * 0. It is given the subtotal before locale conversion, so the dot is still there.
         */
        private int decimalPlaces(String amount) {
            int pointPos = amount.indexOf(".");
            if (pointPos < 0) {
                return 0; // No decimal point
            } else {
                return amount.length() - pointPos - 1;
            }
        }

        /**
         * Joins language and country with no separator, e.g. "fr" + "FR" gives "frFR", and
         * compares that to GlobalConfig.localeCode ignoring case; a null code never matches.
         */
        private boolean isLocaleMatched() {
            Locale defaultLocale = CurrencyConfig.locale;
            String locale = defaultLocale.getLanguage() + defaultLocale.getCountry();
            return GlobalConfig.localeCode != null && GlobalConfig.localeCode.equalsIgnoreCase(locale);
        }
    }
}

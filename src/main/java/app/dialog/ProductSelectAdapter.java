/*
 * Binds a list of SdkProduct objects to rows of a product picker, each showing barcode, goods
 * number, name, attribute label, stock and one price. The constructor caches two AppState.hasAuth
 * results, which decide whether cost-type prices and stock figures are shown or masked.
 * setPriceType picks which price the rows show, and it takes effect when rows are next bound.
 * getView reuses the row view and its holder through the view tag and rebinds on every call. In
 * sellable mode it also disables rows whose product fails a one-unit stock check.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.leapad.valririo.sync.entity.SyncProductCommonAttribute;
import cn.leapad.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.surcharge.SellingManager;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import app.db.ProductPriceDao;
import app.price.PriceType;
import logging.AppLog;

public class ProductSelectAdapter extends BaseAdapter {
    private List<SdkProduct> products;
    /**
     * Holds a PriceType ordinal; bind tests it against PURCHASE_PRICE, WHOLESALE_PRICE and
     * LAST_BUY_PRICE, and any other value shows the normal sell price.
     */
    private int priceType = PriceType.SELL_PRICE.ordinal();
    /**
     * Both flags are read once in the constructor, so an auth change needs a new adapter to show.
     */
    private boolean costVisible = false;
    private boolean stockVisible = false;

    public ProductSelectAdapter(List<SdkProduct> products) {
        // The caller's list is kept by reference, so edits to it show once the list is refreshed;
        // a null list gives zero rows.
        this.products = products;
        costVisible = AppState.hasAuth(1376879633495704861L);
        stockVisible = AppState.hasAuth(1369619075620456481L);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow a product when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the row layout's root layout parameters are not
            // applied here.
            convertView = View.inflate(parent.getContext(), R.layout.adapter_select_product, null);
        }
        // A recycled view already carries its holder, which skips the findViewById lookups done in
        // the holder constructor.
        ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProductViewHolder(convertView);
        }
        // Every call binds the row, so a changed priceType or another product at this position
        // shows at once.
        holder.bind(position);
        convertView.setTag(holder);
        SdkProduct sdkProduct = products.get(position);
        AppLog.i("sdkProduct = " + sdkProduct.getName() + ", stock = " + sdkProduct.getStock());
        // Outside sellable mode the enabled state is not touched, so a recycled view keeps
        // whatever state it last had.
        if (SellingManager.isSellableMode()) {
            // Checks stock for a quantity of one; a false result disables the row.
            if (!(AppState.sellingManager.checkStockResult(sdkProduct, BigDecimal.ONE))) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        }

        return convertView;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    class ProductViewHolder {
        TextView barcodeTv;
        TextView nameTv;
        TextView attrTv;
        TextView sellPriceTv;
        TextView goodsNumberTv;
        TextView stockTv;

        /**
         * Visibility of the goods-number and stock views is set once per holder from GlobalConfig;
         * the stock view is visible only when stockShowMode is 0 or 2.
         */
        ProductViewHolder(View itemView) {
            barcodeTv = (TextView) itemView.findViewById(R.id.barcode_tv);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            attrTv = (TextView) itemView.findViewById(R.id.attr_tv);
            sellPriceTv = (TextView) itemView.findViewById(R.id.sell_price_tv);
            goodsNumberTv = (TextView) itemView.findViewById(R.id.goods_number_tv);
            goodsNumberTv.setVisibility(GlobalConfig.showGoodsNumber ? View.VISIBLE : View.GONE);
            stockTv = (TextView) itemView.findViewById(R.id.stock_tv);
            boolean _stock_isVisible = GlobalConfig.stockShowMode == 2 || GlobalConfig.stockShowMode == 0;
            stockTv.setVisibility(_stock_isVisible ? View.VISIBLE : View.GONE);
        }


        void bind(final int _position) {
            // Reads the adapter's list at the given position, so the position must be in range for
            // the current list.
            SdkProduct sdkProduct = products.get(_position);
            barcodeTv.setText(sdkProduct.getBarcode());

            // A null attribute4 becomes a single space rather than null text.
            goodsNumberTv.setText(sdkProduct.getAttribute4() == null ? " " : sdkProduct.getAttribute4());

            nameTv.setText(sdkProduct.getName());

            // An empty or null label hides the attribute view and clears its text, so a recycled
            // row never shows an old label.
            String attrDescription = SellingManager.getDisplayLabel(sdkProduct);
            if (!TextUtils.isEmpty(attrDescription)) {
                attrTv.setText(attrDescription);
                attrTv.setVisibility(View.VISIBLE);
            } else {
                attrTv.setText("");
                attrTv.setVisibility(View.GONE);
            }

            // tag stays null for products without a time attribute, and then no "/unit" suffix is
            // added to the price; 60 and 1440 minutes map to fixed words, and any other count,
            // e.g. 30, gives "30" followed by a minute word.
            String tag = null;
            SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
            if (timeAttribute != null) {
                Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
                if (minutesForSalePrice.intValue() == 60) {
                    tag = "小时";
                } else if (minutesForSalePrice.intValue() == 1440) {
                    tag = "天";
                } else {
                    tag = minutesForSalePrice + "分钟";
                }
            }

            String stockTest = ManagerApp.getInstance().getString(R.string.stock);
            if (stockVisible) {
                // With stock visibility the formatted stock follows the label, e.g. label, a
                // space, then "12"; without it the label is followed by "**".
                stockTv.setText(stockTest + " " + DecimalUtil.format(sdkProduct.getStock()));
            } else {
                stockTv.setText(stockTest + "**");
            }

            // Wholesale mode ignores priceType and always shows sellPrice2 plus the time suffix.
            if (DeviceSettings.isWholesaleMode()) {
                //显示批发价
                sellPriceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatPrice(sdkProduct.getSellPrice2())
                        + ((tag != null) ? "/" + tag : ""));
            } else {
                // Prices are shown when cost visibility is granted, or when the chosen type is
                // neither purchase nor last-buy price; otherwise the price view is masked.
                if (costVisible || (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal())) {
                    BigDecimal tagPrice;
                    if (priceType == PriceType.PURCHASE_PRICE.ordinal()) {
                        tagPrice = sdkProduct.getBuyPrice();
                    } else if (priceType == PriceType.WHOLESALE_PRICE.ordinal()) {
                        tagPrice = sdkProduct.getSellPrice2();
                    } else if (priceType == PriceType.LAST_BUY_PRICE.ordinal()) {
                        // Looks up stored price records by the product uid as a string and uses
                        // the first returned row.
                        ArrayList<SyncProductPrice> list = ProductPriceDao.getInstance().query("productUid=?", new String[]{sdkProduct.getUid() + ""});
                        if (ListUtil.isNotEmpty(list)) {
                            tagPrice = list.get(0).getLastBuyPrice();
                            // A baseUnitUid of 0 means no base unit was found, and then the stored
                            // price is shown without unit conversion.
                            long baseUnitUid = 0;
                            List<SdkProductUnit> productUnits = sdkProduct.getSdkProductUnits();
                            if (!ListUtil.isEmpty(productUnits)) {
                                for (int i = 0; i < productUnits.size(); i++) {
                                    SdkProductUnit unit = productUnits.get(i);
                                    if (unit.isBase()) {
                                        baseUnitUid = unit.getSyncProductUnit().getUid();
                                        break;
                                    }
                                }
                            }

                            if (baseUnitUid != 0) {
                                // Converts the stored last buy price from unit 0L to the base unit
                                // through the product's own conversion.
                                tagPrice = sdkProduct.getConvertUnitBuyPrice(0L, baseUnitUid, tagPrice);
                            }

                        } else {
                            // With no stored price record the sell price is shown instead of a
                            // last buy price.
                            tagPrice = sdkProduct.getSellPrice();
                        }
                    } else {
                        tagPrice = sdkProduct.getSellPrice();
                    }
                    // For example a price of 12.5 with a 60-minute attribute shows the currency
                    // symbol, the formatted 12.5, then "/" and the hour word.
                    sellPriceTv.setText(CurrencyConfig.symbol + DecimalUtil.formatPrice(tagPrice) + ((tag != null) ? "/" + tag : ""));
                } else {
                    // 无权限查看进价时隐藏价格
                    sellPriceTv.setText("***");
                    return;
                }
            }
        }
    }
}

/*
 * Fills a product label template by replacing its #{...} placeholders with prices, quantity, unit,
 * barcode, member prices and store and device data taken from the Product, its SdkProduct and
 * global configuration. Most checks test the untouched template field, while replacements build up
 * in the working copy template2. Monetary totals pass through SellingManager.roundAmount with the
 * configured rounding rule. The template then goes through the PrintHelper and inherited field
 * steps in a fixed order. The result is the filled template followed by a "finish" entry.
 */
package cn.valririo.www.hardware.printer.oject;

import android.os.Build;
import android.text.TextUtils;

import api.ApiConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import app.hang.DeviceSettings;
import app.print.productsale.Printer;
import app.checkout.surcharge.SellingManager;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签打印
 */
public class ProductLabel extends BaseLabelPrinter {

    /**
     * Kept unchanged, so the contains checks below still see placeholders that template2 has
     * already replaced.
     */
    private String template;

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * When non-empty, it overrides the user's company name for the store-name placeholder.
     */
    private String shopName;

    /**
     * product must be non-null, since its SdkProduct is read at once and used throughout
     * toPrintStrings.
     */
    public ProductLabel(String template, Product product) {
        this.template = template;
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
    }

    /**
     * 标签最终数据构建
     *
     * @return 按标签打印的逻辑来组织的数据集合
     */
    @Override
    public List<String> toPrintStrings(Printer printer) {

        List<String> data = new LinkedList<>();

        String template2 = this.template;

        /* 店名 */
        if (template2.contains("#{店名}")) {
            SdkUser user = AppState.sdkUser;
            String name = user == null ? "" : user.getCompany();

            // With no signed-in user and no shopName, the store name becomes an empty string.
            name = TextUtils.isEmpty(shopName) ? name : shopName;

            template2 = template2.replace("#{店名}", name);
        }

        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}") || template.contains("#{条码}")) {
            // All four barcode placeholder spellings receive the same tag, built from the product
            // and the scale barcode setting.
            String barcodeTag = ScaleUtil.buildScaleBarcode(product, GlobalConfig.scaleBarcodeSetting);
            //替换条码
            String scaleTag = ScaleUtil.scaleTag(barcodeTag);
            template2 = template2.replace("#{预包装条形码}", scaleTag).replace("#{称重条形码}", scaleTag)
                    .replace("#{电子秤条码}", scaleTag).replace("#{条码}", scaleTag);
        }
        // unitPrice is the rounded original amount. #{总额}, #{总价} and #{总售价} below all print this
        // value, while #{总计} prints subTotal.
        BigDecimal unitBigDecimal = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, product.getOriginalAmount());
        String unitPrice = DecimalUtil.formatDecimal(unitBigDecimal);
        BigDecimal price = product.getSpecialPrice(true);
        BigDecimal quantity = product.getQty();

        //称重转换为库单位
        if (sdkProduct.isWeighting() && GlobalConfig.weightUnitType > 0) {
            // For weighted items, when a weight unit type is configured, quantity is converted
            // from the product's base unit into the configured unit before any subtotal uses it.
            quantity = ScaleUtil.convertBetweenUnits(sdkProduct.getBaseUnitName(), GlobalConfig.weightUnitName, quantity);
        }

        //价格小计
        String subTotal;
        if (price != null) {
            // For example, a special price of 12.5 and a quantity of 0.4 give 5.0 before rounding.
            // With no special price, the subtotal falls back to unitPrice.
            BigDecimal priceSubTotal = price.multiply(quantity);
            priceSubTotal = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, priceSubTotal);

            subTotal = DecimalUtil.formatDecimal(priceSubTotal);
        } else {
            subTotal = unitPrice;
        }

        if (template.contains("#{总额}")) {
            template2 = template2.replace("#{总额}", DecimalUtil.formatAmount(unitPrice));
        }

        if (template.contains("#{总价}")) {
            template2 = template2.replace("#{总价}", DecimalUtil.formatAmount(unitPrice));
        }

        if (template.contains("#{总计}")) {
            template2 = template2.replace("#{总计}", DecimalUtil.formatAmount(subTotal));
        }

        if (template.contains("#{总售价}")) {
            template2 = template2.replace("#{总售价}", DecimalUtil.formatAmount(unitPrice));
        }
        if (template.contains("#{规格}") && product != null) {
            template2 = template2.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
        }

        /* 重量 */
        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            template2 = template2.replace("#{重量}", DecimalUtil.formatQuantity(quantity)).replace("#{数量}", DecimalUtil.formatQuantity(quantity));
        }

        /* 售价 单价 */
        String ret = DecimalUtil.formatDecimal(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            // Weighted items have their sell price scaled by the base unit. Unlike the other
            // fields, #{售价} and #{单价} are replaced without a contains check.
            ret = DecimalUtil.normalize(ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        template2 = template2.replace("#{售价}", DecimalUtil.formatAmount(ret)).replace("#{单价}", DecimalUtil.formatAmount(ret));

        /* 单位 */
        String unit = sdkProduct.isWeighting() ? GlobalConfig.weightUnitType > 0 ? GlobalConfig.weightUnitName : sdkProduct.getBaseUnitName() : sdkProduct.getBaseUnitName();
        unit = unit == null ? "" : unit;
        if (template.contains("#{单位}")) {
            template2 = template2.replace("#{单位}", unit);
        }

        /* 特价小计 */
        String specialPriceAmountSum = subTotal;
        if (template.contains("#{特价小计}")) {
            template2 = template2.replace("#{特价小计}", DecimalUtil.formatAmount(specialPriceAmountSum));
        }

        /* 特价 */
        if (template.contains("#{特价}")) {
            if (price == null) {
                // This fallback reassigns price only after subTotal has been computed, so the
                // discounted price changes #{特价} alone.
                price = ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), product.getPriceAfterDiscount());
            }

            template2 = template2.replace("#{特价}", CurrencyConfig.symbol + DecimalUtil.formatAmount(DecimalUtil.formatDecimal(price)));
        }


        /* 会员 */
        BigDecimal mPrice = product.getSdkProduct().getCustomerPrice();
        if (sdkProduct.isWeighting()) {
            // For weighted items, the member price is scaled the same way as the sell price. When
            // it is null, both member subtotal placeholders print the formatted empty string.
            mPrice = ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
        }

        String mPriceSubTotal = "";
        if (mPrice != null) {
            BigDecimal priceSubTotal = mPrice.multiply(quantity);
            priceSubTotal = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, priceSubTotal);

            mPriceSubTotal = DecimalUtil.formatDecimal(priceSubTotal);
        }

        /* 会员价小计 */
        if (template.contains("#{会员价小计}")) {
            template2 = template2.replace("#{会员价小计}", DecimalUtil.formatAmount(mPriceSubTotal));
        }

        /* 会员总价 */
        if (template.contains("#{会员总价}")) {
            template2 = template2.replace("#{会员总价}", DecimalUtil.formatAmount(mPriceSubTotal));
        }

        /* 会员价 */
        if (template.contains("#{会员价}")) {
            mPrice = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, mPrice);
            template2 = template2.replace("#{会员价}", DecimalUtil.formatAmount(DecimalUtil.formatDecimal(mPrice)));
        }

        // 多级会员价
        if (template.contains("#{多级会员价(含小计)}") || template.contains("#{多级会员价}")) {
            // Both strings are built whenever either placeholder is present, so one template can
            // hold both forms.
            String moreCPWithSubTotal = CustomerPriceFormatter.formatCustomerPrices(product, quantity, unit, true);
            String moreCP = CustomerPriceFormatter.formatCustomerPrices(product, quantity, unit, false);
            template2 = template2.replace("#{多级会员价(含小计)}", moreCPWithSubTotal).replace("#{多级会员价}", moreCP);
        }
        if (template.contains("#{设备名称}")) {
            String name = DeviceSettings.getDeviceName();

            // Falls back to Build.DEVICE when no device name is configured.
            name = TextUtils.isEmpty(name) ? Build.DEVICE : name;

            template2 = template2.replace("#{设备名称}", name);
        }
        if (template.contains("#{溯源二维码}") || template.contains("#{溯源码二维码}")) {
            String userId = AppState.sdkUser != null ? "" + AppState.sdkUser.getUserId() : "";
            // The trace URL fills #{userId}, which is empty without a signed-in user, and
            // #{barcode} into the configured template; both QR placeholder spellings receive it.
            String result = ApiConfig.traceQrUrlTemplate.replace("#{userId}", userId).replace("#{barcode}", sdkProduct.getBarcode());
            template2 = template2.replace("#{溯源二维码}", result);
            template2 = template2.replace("#{溯源码二维码}", result);
        }
        // These shared steps run after the label-specific replacements above, so any placeholder
        // already replaced here is no longer present for them to handle.
        template2 = applyCommonFields(PrintHelper.fillStoreInfo(template2));
        template2 = PrintHelper.replaceProductPlaceholders(this, product, template2);
        template2 = PrintHelper.fillProductPlaceholders(this, product.getSdkProduct(), template2);
        template2 = applyProductFields(template2, product);
        template2 = finishTemplate(template2);
        data.add(template2);
        data.add("finish");
        return data;
    }
}

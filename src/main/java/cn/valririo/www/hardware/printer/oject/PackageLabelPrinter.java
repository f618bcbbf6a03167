/*
 * Prepares a package label by filling placeholder tokens in the label mode's text entries with the
 * values of one product, all inside the constructor. For each enabled PackageLabelText it runs a
 * fixed sequence of token checks on the parameter string and writes the result back with
 * setParameter after each replacement. The mode's text objects are therefore changed in place, and
 * a token, once replaced, is no longer there to fill for another product. The other methods expose
 * the mode's size, gap, margin and reverse flag and the product's print count, while
 * toPrintStrings returns null.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.config.AppState;
import app.config.CurrencyConfig;
import app.config.GlobalConfig;
import label.LabelPrintable;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import app.checkout.surcharge.SellingManager;

import java.math.BigDecimal;
import java.util.List;

public class PackageLabelPrinter extends BaseLabelPrinter implements LabelPrintable {
    private final PackageLabelMode labelMode;
    /**
     * Captured on first use and reused, so all texts on one label share a single print date and a
     * single print time.
     */
    private String printDate;
    private String printTime;
    private Product product;

    public PackageLabelPrinter(PackageLabelMode labelMode, Product product) {
        this.labelMode = labelMode;
        this.product = product;

        SdkProduct p = product.getSdkProduct();
        // Disabled texts are skipped and keep their tokens.
        for (PackageLabelText labelText : labelMode.getPackageLabelTexts()) {
            if (!labelText.getEnable()) {
                continue;
            }

            // Replacements run in sequence on the updated string, so a value inserted by an
            // earlier step that itself contains a later token, such as an ext text holding another
            // placeholder, gets filled too.
            String parameter = labelText.getParameter();
            if (parameter.contains("#{店名}")) {
                // For the store name token a non-empty ext text takes priority, then the logged-in
                // user's company; with neither, the token is removed.
                if (StringUtil.isNullOrEmpty(labelText.getExtText())) {
                    String company = (AppState.sdkUser != null) ? AppState.sdkUser.getCompany() : "";
                    if (company != null && !company.equals("")) {
                        parameter = parameter.replace("#{店名}", company);
                    } else {
                        parameter = parameter.replace("#{店名}", "");
                    }
                } else {
                    parameter = parameter.replace("#{店名}", labelText.getExtText());
                }

                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{品名}")) {
                parameter = parameter.replace("#{品名}", p.getName() == null ? "" : p.getName());
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{单价}")) {
                parameter = parameter.replace("#{单价}", CurrencyConfig.symbol + DecimalUtil.formatPrice(p.getSellPrice()));
                labelText.setParameter(parameter);
            }

            // Recomputed for every enabled text. The plain total is the product's original amount
            // rounded by the global rule; the special total is the special unit price times the
            // quantity, rounded and formatted with formatTotal, and it falls back to the plain
            // total when there is no special price.
            String total = DecimalUtil.formatPrice(SellingManager.roundAmount(GlobalConfig.amountRoundingRule, product.getOriginalAmount()));
            BigDecimal sPrice = product.getSpecialPrice(true);
            String specialPrice = total;
            if (sPrice != null) {
                BigDecimal realPrice = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, sPrice.multiply(product.getQty()));
                specialPrice = DecimalUtil.formatTotal(realPrice);
            }

            // This token and the next both receive the plain total; only the third one below uses
            // the special total.
            if (parameter.contains("#{总额}")) {
                parameter = parameter.replace("#{总额}", total);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{总价}")) {
                parameter = parameter.replace("#{总价}", total);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{总计}")) {
                parameter = parameter.replace("#{总计}", specialPrice);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{规格}")) {
                parameter = parameter.replace("#{规格}", p.getAttribute6() == null ? "" : p.getAttribute6());
                labelText.setParameter(parameter);
            }

            // The unit name comes from the base unit's synced unit; without one, counting products
            // get the cnt_item resource and other products an empty string.
            String productUnitName;
            SdkProductUnit productUnit = p.getBaseUnit();
            if (productUnit == null || productUnit.getSyncProductUnit() == null) {
                if (p.isCounting()) {
                    productUnitName = getResourceString(R.string.cnt_item);
                } else {
                    productUnitName = "";
                }
            } else {
                productUnitName = productUnit.getSyncProductUnit().getName();
            }

            if (parameter.contains("#{单位}")) {
                parameter = parameter.replace("#{单位}", productUnitName);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{多级会员价(含小计)}") || parameter.contains("#{多级会员价}")) {
                // Both member price variants are built whenever either token appears; the last
                // argument selects whether a subtotal is included.
                String withTotalMemberPrice = CustomerPriceFormatter.formatCustomerPrices(product, product.getQty(), productUnitName, true);
                String withoutTotalMemberPrice = CustomerPriceFormatter.formatCustomerPrices(product, product.getQty(), productUnitName, false);
                parameter = parameter.replace("#{多级会员价(含小计)}", withTotalMemberPrice)
                        .replace("#{多级会员价}", withoutTotalMemberPrice);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{电子秤条码}")) {
                StringBuilder scaleBarcode = new StringBuilder(32);
                // With a configured scale barcode format, the code is built from the product and
                // passed through scaleTag; otherwise the plain barcode is wrapped in SCALE$$
                // markers.
                if (StringUtil.isNotNullOrEmpty(GlobalConfig.scaleBarcodeFormat)) {
                    scaleBarcode.append(ScaleUtil.scaleTag(ScaleUtil.buildScaleBarcode(product, GlobalConfig.scaleBarcodeFormat)));
                } else {
                    scaleBarcode.append("SCALE$$");
                    scaleBarcode.append(p.getBarcode());
                    scaleBarcode.append("$$SCALE");
                }
                parameter = parameter.replace("#{电子秤条码}", scaleBarcode);
                labelText.setParameter(parameter);
            }

            //#{商品条码}
            if (parameter.contains("#{商品条码}")) {
                // The barcode must be non-null here, as String.replace throws NullPointerException
                // for a null replacement.
                parameter = parameter.replace("#{商品条码}", p.getBarcode());
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{生产日期}")) {
                String productionDate = p.getProductionDate();
                if (StringUtil.isNullOrEmpty(productionDate)) {
                    productionDate = "";
                }
                parameter = parameter.replace("#{生产日期}", productionDate);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{打印日期}")) {
                if (printDate == null) {
                    printDate = DateUtil.getDateStr();
                }
                parameter = parameter.replace("#{打印日期}", printDate);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{打印时间}")) {
                if (printTime == null) {
                    printTime = DateUtil.getCurrentTime();
                }
                parameter = parameter.replace("#{打印时间}", printTime);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{保质期}")) {
                // A shelf life of zero or less shows two dashes; otherwise it shows the day count
                // plus the day suffix, so 7 becomes "7天".
                String shelf = p.getShelfLife() <= 0 ? "--" : (p.getShelfLife() + "天");
                parameter = parameter.replace("#{保质期}", shelf);
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{自定义1}")) {
                // Custom tokens 1 to 4 take the product attribute at the same index through
                // getRealAttributeOrBlank.
                parameter = parameter.replace("#{自定义1}", p.getRealAttributeOrBlank(1));
                labelText.setParameter(parameter);
            }
            if (parameter.contains("#{自定义2}")) {
                parameter = parameter.replace("#{自定义2}", p.getRealAttributeOrBlank(2));
                labelText.setParameter(parameter);
            }
            if (parameter.contains("#{自定义3}")) {
                parameter = parameter.replace("#{自定义3}", p.getRealAttributeOrBlank(3));
                labelText.setParameter(parameter);
            }
            if (parameter.contains("#{自定义4}")) {
                parameter = parameter.replace("#{自定义4}", p.getRealAttributeOrBlank(4));
                labelText.setParameter(parameter);
            }

            if (parameter.contains("#{重量}")) {
                // The weight token is filled with TextUtil.getQtyText for the whole product.
                parameter = parameter.replace("#{重量}", TextUtil.getQtyText(product));
                labelText.setParameter(parameter);
            }

        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        // No text lines are built here; the filled texts stay in the mode returned by
        // getLabelMode.
        return null;
    }

    @Override
    public boolean isCountingProduct() {
        // Also returns false when product is null.
        return product != null && product.getSdkProduct().isCounting();
    }

    @NonNull
    @Override
    public PackageLabelMode getLabelMode() {
        return labelMode;
    }

    @Override
    public int getGap() {
        return labelMode.getGap();
    }

    @Override
    public int getHeight() {
        return labelMode.getHeight();
    }

    @Override
    public int getMargin() {
        return labelMode.getMargin();
    }

    @Override
    public int getWidth() {
        return labelMode.getWidth();
    }

    @Override
    public int getPrintCnt() {
        // The number of copies comes from the product, not from the label mode.
        return product.getPrintCnt();
    }

    @Override
    public boolean isReverse() {
        return labelMode.getReverse();
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }
}

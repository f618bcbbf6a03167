/*
 * Renders one product label by filling placeholders of the form #{...} in the configured label
 * template. The constructor takes the label size and template text from GlobalConfig.labelTemplate
 * and sets printType to 1 when the formatted template is non-empty. toPrintStrings fills the shop
 * name, scale barcode, rounded total, spec, weight with unit and member prices, then passes the
 * text through fillPlaceholders, the PrintHelper steps and the base-class steps in a fixed order.
 * Presence checks use the original template, while replacements apply to the growing copy. The
 * result is a list holding the filled label followed by a "finish" marker.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import app.checkout.surcharge.SellingManager;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductLabelPrinter extends BaseLabelPrinter {

    private Product product;
    private String template;
    private String shopName;
    private String code;
    private BigDecimal auxQty;
    private String auxUnit;
    private BigDecimal splitPieces;
    private BigDecimal splitAuxQty;
    private BigDecimal packWeight;
    private String expectedDate;
    private String lineName;
    private String orderUnit;
    private BigDecimal orderPrice;
    private BigDecimal orderTotal;

    public ProductLabelPrinter(Product product) {
        this.product = product;

        // Index 0 of the returned array is taken as the label width and index 1 as the height.
        int[] labelSize = LabelSizeUtil.getLabelSize(GlobalConfig.labelTemplate);
        labelWidth = labelSize[0];
        labelHeight = labelSize[1];

        template = GlobalConfig.labelTemplate.getTemplateJson();
        template = TextUtil.formatTemplate(template);
        // When the formatted template is null or empty, printType keeps the value inherited from
        // the base class.
        if (!StringUtil.isNullOrEmpty(template)) {
            printType = 1;
        }
    }


    /**
     * The label is printed as many times as the product's print count.
     */
    @Override
    public int getPrintCount() {
        return product.getPrintCnt();
    }

    // Fills the unit, sorting, staff and order placeholders found in the template
    private String fillPlaceholders(String result) {
        // Each token is replaced only if the template contains it. A null or empty auxUnit,
        // auxQty, splitAuxQty, code, packWeight, splitPieces, expectedDate, lineName or orderUnit
        // becomes "", so the token leaves no visible text. Some sources fill two tokens each:
        // code, splitAuxQty and auxUnit.
        if (template.contains("#{辅助单位}")) {
            result = result.replace("#{辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }
        if (template.contains("#{辅助单位数量}")) {
            result = result.replace("#{辅助单位数量}", auxQty != null ? DecimalUtil.formatNumber(auxQty) : "");
        }
        if (template.contains("#{辅助分拣数量}")) {
            result = result.replace("#{辅助分拣数量}", splitAuxQty != null ? DecimalUtil.formatNumber(splitAuxQty) : "");
        }
        if (template.contains("#{编号}")) {
            result = result.replace("#{编号}", code == null ? "" : code);
        }
        if (template.contains("#{箱号}")) {
            result = result.replace("#{箱号}", code == null ? "" : code);
        }
        if (template.contains("#{员工工号}")) {
            // Both staff tokens read the logged-in cashier from AppState.cashierData, so a cashier
            // must be logged in when the template uses them.
            result = result.replace("#{员工工号}", AppState.cashierData.getLoginCashier().getJobNumber());
        }
        if (template.contains("#{员工名称}")) {
            result = result.replace("#{员工名称}", AppState.cashierData.getLoginCashier().getName());
        }
        if (template.contains("#{包装重量}")) {
            result = result.replace("#{包装重量}", packWeight != null ? DecimalUtil.formatNumber(packWeight) : "");
        }
        if (template.contains("#{分拣件数}")) {
            result = result.replace("#{分拣件数}", splitPieces != null ? DecimalUtil.formatNumber(splitPieces) : "");
        }
        if (template.contains("#{分拣辅助数量}")) {
            result = result.replace("#{分拣辅助数量}", splitAuxQty != null ? DecimalUtil.formatNumber(splitAuxQty) : "");
        }
        if (template.contains("#{分拣辅助单位}")) {
            result = result.replace("#{分拣辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }
        if (template.contains("#{期望到货日期}")) {
            result = result.replace("#{期望到货日期}", TextUtils.isEmpty(expectedDate) ? "" : expectedDate);
        }
        if (template.contains("#{线路名称}")) {
            result = result.replace("#{线路名称}", TextUtils.isEmpty(lineName) ? "" : lineName);
        }
        if (template.contains("#{订货单位}")) {
            result = result.replace("#{订货单位}", !TextUtils.isEmpty(orderUnit) ? orderUnit : "");
        }
        if (template.contains("#{订货价}")) {
            // orderPrice and orderTotal go straight to formatNumber, with no empty-string fallback
            // like the other values.
            result = result.replace("#{订货价}", DecimalUtil.formatNumber(orderPrice));
        }
        if (template.contains("#{订货总价}")) {
            result = result.replace("#{订货总价}", DecimalUtil.formatNumber(orderTotal));
        }
        return result;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> allLines = new LinkedList<>();
        String templateTxt = template;

        if (template.contains("#{店名}")) {
            SdkUser user = AppState.sdkUser;
            // A non-empty shopName field wins; otherwise the company of the current user is used,
            // or "" when there is no user.
            String name = user == null ? "" : user.getCompany();
            templateTxt = templateTxt.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : name);
        }

        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")) {
            // The barcode is built once, wrapped by scaleTag, and the same value then fills all
            // three barcode tokens.
            String scaleCode = ScaleUtil.buildScaleBarcode(product, GlobalConfig.scaleBarcodeSetting);
            scaleCode = ScaleUtil.scaleTag(scaleCode);
            templateTxt = templateTxt
                    .replace("#{预包装条形码}", scaleCode)
                    .replace("#{称重条形码}", scaleCode)
                    .replace("#{电子秤条码}", scaleCode);
        }

        // The original amount is rounded by the configured rounding rule before formatting, and
        // the one string fills all three total tokens.
        BigDecimal totalAmount = product.getOriginalAmount();
        totalAmount = SellingManager.roundAmount(GlobalConfig.amountRoundingRule, totalAmount);
        String totalStr = DecimalUtil.formatTotal(totalAmount);
        if (template.contains("#{总额}")) {
            templateTxt = templateTxt.replace("#{总额}", totalStr);
        }
        if (template.contains("#{总价}")) {
            templateTxt = templateTxt.replace("#{总价}", totalStr);
        }
        if (template.contains("#{总售价}")) {
            templateTxt = templateTxt.replace("#{总售价}", totalStr);
        }
        if (template.contains("#{规格}") && product != null) {
            // The spec token takes attribute6 of the product and becomes "" when that is null.
            templateTxt = templateTxt.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
        }

        // The base unit's synced name is used first; if none, counting products get the cnt_item
        // resource string; otherwise the unit stays "".
        String unit = "";
        if (product != null) {
            SdkProductUnit productUnit = product.getSdkProduct().getBaseUnit();

            if (productUnit != null && productUnit.getSyncProductUnit() != null) {
                unit = productUnit.getSyncProductUnit().getName();
            } else if (product.getSdkProduct().isCounting()) {
                unit = getResourceString(R.string.cnt_item);
            }
        }

        if (template.contains("#{重量}")) {
            // Weight text is the product's quantity text followed directly by the unit, with no
            // separator.
            templateTxt = templateTxt.replace("#{重量}", TextUtil.getQtyText(product) + unit);
        }

        if (templateTxt.contains("#{多级会员价(含小计)}") || templateTxt.contains("#{多级会员价}")) {
            // Both member-price variants are built whenever either token is present; the boolean
            // argument chooses the version with subtotals.
            String memberPriceWithTotalStr = CustomerPriceFormatter.formatCustomerPrices(product, product.getQty(), unit, true);
            String memberPriceStr = CustomerPriceFormatter.formatCustomerPrices(product, product.getQty(), unit, false);
            templateTxt = templateTxt
                    .replace("#{多级会员价(含小计)}", memberPriceWithTotalStr)
                    .replace("#{多级会员价}", memberPriceStr);
        }


        // Each step receives the previous step's output, so a token filled by an earlier step is
        // already gone when later steps run. finishTemplate is applied last, to the fully
        // substituted text.
        templateTxt = fillPlaceholders(templateTxt);
        templateTxt = PrintHelper.fillStoreInfo(templateTxt);
        templateTxt = applyCommonFields(templateTxt);
        templateTxt = PrintHelper.replaceProductPlaceholders(this, product, templateTxt);
        templateTxt = PrintHelper.fillProductPlaceholders(this, product.getSdkProduct(), templateTxt);

        templateTxt = applyProductFields(templateTxt, product);
        templateTxt = finishTemplate(templateTxt);
        // The whole label goes out as one string, followed by the literal "finish" entry.
        allLines.add(templateTxt);
        allLines.add("finish");

        return allLines;
    }
}

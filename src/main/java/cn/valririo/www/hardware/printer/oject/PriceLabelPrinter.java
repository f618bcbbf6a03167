/*
 * Fills the configured label template with one product's data and returns it in one of two forms.
 * If no template is configured, toPrintStrings returns null. If the template's spec type is 10001,
 * the template text goes through a fixed chain of placeholder replacements, and the result comes
 * back as a two-element list: the filled content, then "finish". For any other spec type, the
 * template JSON is parsed into PriceLabelPrintItem objects and each is given text by its key.
 * Those items are then exposed through getPrintItems, and toPrintStrings returns null. The
 * remaining overrides pass layout and cutting settings from GlobalConfig through to the
 * PrintItemsProvider consumer.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppState;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import api.ApiConfig;
import app.db.ProductBrandDao;
import app.checkout.surcharge.SellingManager;
import label.PrintItemsProvider;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class PriceLabelPrinter extends BaseLabelPrinter implements PrintItemsProvider {
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Stays null until toPrintStrings takes the item-based path; only then does fillPrintItems
     * replace it.
     */
    private List<PriceLabelPrintItem> printItems = null;

    public PriceLabelPrinter(LabelPrintProduct labelPrintProduct) {
        this.product = labelPrintProduct.getProduct();
        this.sdkProduct = product.getSdkProduct();
        this.uid = labelPrintProduct.getUid();
        this.printCount = labelPrintProduct.getPrintNum();
    }

    /**
     * Parses the JSON into a list of items and overwrites each item's text according to its key.
     * Items whose key is null, or matches none of the cases below, keep whatever text came from
     * the JSON.
     */
    private void fillPrintItems(String json) {
        Type listType = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();
        printItems = JsonUtil.getGson().fromJson(json, listType);
        for (PriceLabelPrintItem item : printItems) {
            if (item.getKey() == null) {
                continue;
            }

            switch (item.getKey()) {
                case "artNo":
                    item.setText(sdkProduct.getAttribute4());
                    break;
                case "attr1":
                    item.setText(sdkProduct.getAttribute1());
                    break;
                case "attr2":
                    item.setText(sdkProduct.getAttribute2());
                    break;
                case "attr3":
                    item.setText(sdkProduct.getAttribute3());
                    break;
                // For weighted products, the price is rescaled by the base unit through ScaleUtil
                // instead of being formatted as money. The customerPrice case below does the same.
                case "sellPrice":
                    String sellPrice = DecimalUtil.formatMoney(sdkProduct.getSellPrice());
                    if (sdkProduct.isWeighting()) {
                        sellPrice = DecimalUtil.scaleDecimal(ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
                    }
                    item.setText(sellPrice);
                    break;
                case "customerPrice":
                    String customerPrice = DecimalUtil.formatMoney(sdkProduct.getCustomerPrice());
                    if (sdkProduct.isWeighting()) {
                        customerPrice = DecimalUtil.scaleDecimal(ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
                    }
                    item.setText(customerPrice);
                    break;
                case "barcode":
                    // The barcode is wrapped in fixed marker text, not printed as plain digits.
                    item.setText("BR###" + sdkProduct.getBarcode() + "###");
                    break;
                case "productName":
                    item.setText(sdkProduct.getName());
                    break;
                case "unit":
                    // The configured weight unit name replaces the product's own unit only for
                    // weighted products, and only when GlobalConfig.weightUnitCount is above zero.
                    if (sdkProduct.isWeighting()) {
                        if (GlobalConfig.weightUnitCount > 0) {
                            item.setText(GlobalConfig.weightUnitName);
                        } else {
                            item.setText(sdkProduct.getBaseUnitName());
                        }
                    } else {
                        item.setText(sdkProduct.getBaseUnitName());
                    }
                    break;
                case "description":
                    item.setText(sdkProduct.getDescription());
                    break;
                case "productionDate":
                    item.setText(sdkProduct.getProductionDate());
                    break;
                case "printeDate":
                    item.setText(DateUtil.getDateStr());
                    break;
                case "shelfLife":
                    item.setText(sdkProduct.getShelfLife() + "");
                    break;
                case "supplier":
                    item.setText(sdkProduct.getSdkSupplier() != null ? sdkProduct.getSdkSupplier().getName() : "");
                    break;
                case "storeName":
                    String company = "";
                    SdkUser storeUser = AppState.sdkUser;
                    if (storeUser != null) {
                        company = storeUser.getCompany();
                    }

                    // If there is no logged-in user or the company is empty, the item keeps its
                    // template text instead of being blanked.
                    if (!TextUtils.isEmpty(company)) {
                        item.setText(company);
                    }
                    break;
                case "specifications":
                    item.setText(SellingManager.getDisplayLabel(sdkProduct));
                    break;
                case "specialPrice":
                    BigDecimal specialPrice = product.getSpecialPrice();
                    if (specialPrice == null) {
                        item.setText("");
                    } else {
                        item.setText(DecimalUtil.formatMoney(specialPrice).toString());
                    }
                    break;
                case "productBrand":
                    String brandName = "";
                    // A positive brand uid is looked up directly, and the first match is used.
                    // Otherwise the brand is looked up by the product's uid. If neither finds
                    // anything, the text is set to an empty string.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> brands = ProductBrandDao.getInstance().query("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                        if (brands.size() > 0) {
                            brandName = brands.get(0).getName();
                        }
                    } else {
                        SdkProductBrand brand = ProductBrandDao.getInstance().findByProductUid(sdkProduct.getUid());
                        if (brand != null) {
                            brandName = brand.getName();
                        }
                    }

                    item.setText(brandName);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs only on special devices, after replaceQuantityFields, which has already substituted
     * #{单价} and both member-price tags in the content passed to it.
     */
    private String replacePriceFields(String content) {
        content = content.replace("#{单价}", DecimalUtil.formatPriceText(DecimalUtil.formatMoney(sdkProduct.getSellPrice())));
        String customerPriceText = DecimalUtil.formatPriceText(DecimalUtil.formatMoney(sdkProduct.getCustomerPrice()));
        content = content.replace("#{会员价（多级）}", customerPriceText)
                .replace("#{会员价}", customerPriceText)
                .replace("#{批发价}", DecimalUtil.formatPriceText(DecimalUtil.formatMoney(sdkProduct.getSellPrice2())));
        return content.replace("#{特价}", DecimalUtil.formatPriceText(DecimalUtil.formatMoney(product.getSpecialPrice())));
    }

    private String replaceQuantityFields(String content) {
        // The quantity is converted by ScaleUtil using the product's unit name before it is
        // printed. The same converted value feeds the multi-level member price text further down.
        BigDecimal printQty = ScaleUtil.convertScaleQty(product.getProductUnitName(), product.getQty(), true);
        content = content.replace("#{数量}", DecimalUtil.formatQty(printQty));

        String printUnitName;
        if (sdkProduct.isWeighting()) {
            if (GlobalConfig.weightUnitCount > 0) {
                printUnitName = GlobalConfig.weightUnitName;
            } else {
                printUnitName = sdkProduct.getBaseUnitName();
            }
        } else {
            printUnitName = sdkProduct.getBaseUnitName();
        }

        // A null unit name becomes an empty string, so the placeholder is always removed.
        if (printUnitName == null) {
            printUnitName = "";
        }
        content = content.replace("#{单位}", printUnitName);

        String sellPrice = DecimalUtil.formatMoney(sdkProduct.getSellPrice());
        if (sdkProduct.isWeighting()) {
            sellPrice = DecimalUtil.scaleDecimal(ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }
        content = content.replace("#{售价}", DecimalUtil.formatPriceText(sellPrice))
                .replace("#{单价}", DecimalUtil.formatPriceText(sellPrice));

        String customerPrice = DecimalUtil.formatMoney(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            customerPrice = DecimalUtil.scaleDecimal(ScaleUtil.scaleAmountByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString();
        }
        content = content.replace("#{会员价}", DecimalUtil.formatPriceText(customerPrice))
                .replace("#{会员价（多级）}", DecimalUtil.formatPriceText(customerPrice));

        // The multi-level price strings are formatted only when one of their tags appears. Two
        // variants are built: one with subtotals and one without.
        if (content.contains("#{多级会员价(含小计)}") || content.contains("#{多级会员价}")) {
            String withSubtotal = CustomerPriceFormatter.formatCustomerPrices(product, printQty, printUnitName, true);
            String withoutSubtotal = CustomerPriceFormatter.formatCustomerPrices(product, printQty, printUnitName, false);
            content = content.replace("#{多级会员价(含小计)}", withSubtotal)
                    .replace("#{多级会员价}", withoutSubtotal);
        }

        String stockPosition = sdkProduct.getStockPosition();
        content = content.replace("#{库位}", stockPosition == null ? "" : stockPosition);

        // The trace URL comes from ApiConfig.traceUrlTemplate with the user id and barcode filled
        // in. String.replace throws on a null replacement, so the barcode must be non-null
        // whenever a trace tag is present.
        if (content.contains("#{溯源二维码}") || content.contains("#{溯源码二维码}")) {
            String userId = AppState.sdkUser != null ? AppState.sdkUser.getUserId() + "" : "";
            String traceUrl = ApiConfig.traceUrlTemplate
                    .replace("#{userId}", userId)
                    .replace("#{barcode}", sdkProduct.getBarcode());

            content = content.replace("#{溯源二维码}", traceUrl)
                    .replace("#{溯源码二维码}", traceUrl);
        }

        return content;
    }

    /**
     * Applied last, after formatLabel, so these two tags are filled from the label's final text.
     */
    private String replaceNewPriceFields(String content) {
        return content.replace("#{新单价}", DecimalUtil.formatUnitPrice(sdkProduct.getSellPrice()))
                .replace("#{新特价}", DecimalUtil.formatUnitPrice(product.getSpecialPrice()));
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        SdkLabelPrintingTemplate template = GlobalConfig.labelTemplate;
        if (template == null) {
            return null;
        }

        // getLabelSize returns the width at index 0 and the height at index 1.
        int[] size = LabelSizeUtil.getLabelSize(template);
        this.labelWidth = size[0];
        this.labelHeight = size[1];

        String content = GlobalConfig.labelTemplate.getTemplateJson();
        // From here the order of steps matters: quantity and unit tags, then store info, then
        // placeholder clearing, then common fields, then product fields, then formatting. The
        // price and new-price tags are handled around these steps.
        if (GlobalConfig.labelTemplate.getSpecType() == 10001) {
            printType = 1;
            List<String> result = new LinkedList<>();

            // Tags such as #{单价} and #{会员价} are filled here with unit-scaled values for weighted
            // products, before any later step can see them.
            content = replaceQuantityFields(content);
            content = PrintHelper.fillStoreInfo(content);
            content = PrintHelper.clearPlaceholders(content);
            content = applyCommonFields(content);

            if (DeviceUtil.isSpecialDevice()) {
                content = replacePriceFields(content);
            }
            content = PrintHelper.replaceProductPlaceholders(this, product, content);
            content = applyProductFields(PrintHelper.fillProductPlaceholders(this, sdkProduct, content), product);
            content = formatLabel(content);

            content = replaceNewPriceFields(content);
            result.add(content);
            // The "finish" entry always follows the single content string in this list.
            result.add("finish");
            return result;
        }

        // The item-based path: the result is delivered through getPrintItems, not through the
        // return value.
        fillPrintItems(content);
        return null;
    }

    @NonNull
    @Override
    public List<PriceLabelPrintItem> getPrintItems() {
        return printItems;
    }

    @Override
    public boolean isPrintAsImage() {
        return GlobalConfig.printAsImage;
    }

    @Override
    public int getLineSpacing() {
        return GlobalConfig.lineSpacing;
    }

    @Override
    public int getCharSpacing() {
        return GlobalConfig.charSpacing;
    }

    @Override
    public int getPaperWidth() {
        // Every non-digit character is stripped before parsing; a value such as "80mm" gives 80. A
        // value with no digits at all makes parseInt throw NumberFormatException.
        return Integer.parseInt(GlobalConfig.paperWidth.replaceAll("\\D", ""));
    }

    @Override
    public int getCopies() {
        return 1;
    }

    @Override
    public boolean isAutoCut() {
        return GlobalConfig.autoCut;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }
}

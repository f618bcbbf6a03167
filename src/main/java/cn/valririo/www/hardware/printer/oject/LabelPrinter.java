/*
 * Turns one LabelPrintProduct into label print lines from the configured label template. prepare()
 * must run first: it loads the template from GlobalConfig.labelTemplate, sets printType 1 for a
 * non-blank JSON template, and sets width and height. Until then template is null and
 * toPrintStrings returns null. buildLabelLines runs the template through a fixed chain of
 * placeholder fillers and formats it. It then splits the result into lines unless it is JSON,
 * closes it with a "finish" entry and, when repeatPerCopy is set, repeats that block for each
 * further copy.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.AppState;
import app.config.EventBusHolder;
import app.config.GlobalConfig;
import app.print.productsale.Printer;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;
import template.NutrientEntry;
import app.db.ClothingAttributeDao;
import app.db.ProductTagDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 标签打印
 */
public class LabelPrinter extends BaseLabelPrinter {

    /**
     * Maps each clothing attribute to the tag id that fillClothingFields passes to
     * ProductTagDao.getTagValue. setValue changes the id on the shared enum constant, so the
     * change affects every later lookup.
     */
    public enum ClothingAttributeType {
        year(10008),            //年份
        sex(10009),             //性别
        season(10005),          //季节
        style(10004),           //款式
        series(10010),          //系列
        texture(10003);         //材质

        private int value;

        ClothingAttributeType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }

        public void setValue(int value){
            this.value = value;
        }
    }

    private LabelPrintProduct labelProduct;
    private String shopName;
    /**
     * When true, buildLabelLines emits the whole label block once per copy in
     * labelProduct.getPrintNum(). When false, it emits a single block.
     */
    private boolean repeatPerCopy;
    private String template;

    public LabelPrinter(LabelPrintProduct labelProduct, boolean repeatPerCopy) {
        this.labelProduct = labelProduct;
        // uid and cnt are inherited fields, and cnt takes the requested print count.
        this.uid = labelProduct.getUid();
        this.cnt = labelProduct.getPrintNum();
        this.repeatPerCopy = repeatPerCopy;
    }

    /**
     * 是否包含#{营养成分}或#{营养成份}占位
     */
    private boolean hasNutritionPlaceholder(String s) {
        return !TextUtils.isEmpty(s)
                && (s.contains("#{\u8425\u517b\u6210\u5206}")
                || s.contains("#{\u8425\u517b\u6210\u4efd}"));
    }

    /**
     * 服装属性填充
     */
    private String fillClothingFields(String template, SdkProduct sdkProduct) {
        // Fills each of the six tag placeholders from ProductTagDao, using the product uid and the
        // matching ClothingAttributeType id.
        ProductTagDao productTagDao = ProductTagDao.getInstance();
        template = template.replace("#{\u5e74\u4efd}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.year.getValue()));
        template = template.replace("#{\u6027\u522b}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.sex.getValue()));
        template = template.replace("#{\u5b63\u8282}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.season.getValue()));
        template = template.replace("#{\u6b3e\u5f0f}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.style.getValue()));
        template = template.replace("#{\u7cfb\u5217}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.series.getValue()));
        template = template.replace("#{\u6750\u8d28}", productTagDao.getTagValue(sdkProduct.getUid(), ClothingAttributeType.texture.getValue()));

        // The other five fields come from the first clothing-attribute row stored for this product
        // uid; any further rows are ignored.
        ArrayList<SdkProductAttributeForClothing> list = ClothingAttributeDao.getInstance().queryList("productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (ListUtil.isNotEmpty(list)) {
            SdkProductAttributeForClothing sdkProductAttributeForClothing = list.get(0);
            String material = sdkProductAttributeForClothing.getMaterial();
            // A null or empty attribute value becomes "", so the placeholder is removed rather
            // than printed. The tag price is formatted with DecimalUtil when it is present.
            template = template.replace("#{\u9762\u6599\u6210\u5206}", TextUtils.isEmpty(material) ? "" : material);
            String originalPlace = sdkProductAttributeForClothing.getOriginalPlace();
            template = template.replace("#{\u4ea7\u5730}", TextUtils.isEmpty(originalPlace) ? "" : originalPlace);
            String stc = sdkProductAttributeForClothing.getSTC();
            template = template.replace("#{\u5b89\u5168\u6280\u672f\u7c7b\u522b}", TextUtils.isEmpty(stc) ? "" : stc);
            String standard = sdkProductAttributeForClothing.getPerformStandard();
            template = template.replace("#{\u6267\u884c\u6807\u51c6}", TextUtils.isEmpty(standard) ? "" : standard);
            BigDecimal tagPrice = sdkProductAttributeForClothing.getTagPrice();
            template = template.replace("#{\u540a\u724c\u4ef7}", null != tagPrice ? DecimalUtil.format(tagPrice) : "");
        } else {
            // With no attribute row, the same five placeholders are blanked instead of being left
            // in the text.
            template = template.replace("#{\u9762\u6599\u6210\u5206}", "");
            template = template.replace("#{\u4ea7\u5730}", "");
            template = template.replace("#{\u5b89\u5168\u6280\u672f\u7c7b\u522b}", "");
            template = template.replace("#{\u6267\u884c\u6807\u51c6}", "");
            template = template.replace("#{\u540a\u724c\u4ef7}", "");
        }
        return template;
    }

    /**
     * 只处理制作或效期相关属性
     */
    private String fillManufactureFields(String template) {
        // All four values come from labelProduct, and each null becomes "" before replacement.
        String createdDatetime = labelProduct.getCreatedDatetime();
        String shelfLife = labelProduct.getShelfLife();
        String effectiveTime = labelProduct.getEffectiveTime();
        String producerName = labelProduct.getProducerName();
        template = template.replace("#{\u5236\u4f5c\u65f6\u95f4}", createdDatetime == null ? "" : createdDatetime);
        template = template.replace("#{\u534a\u6210\u54c1\u4fdd\u8d28\u671f}", shelfLife == null ? "" : shelfLife);
        template = template.replace("#{\u6709\u6548\u65f6\u95f4}", effectiveTime == null ? "" : effectiveTime);
        template = template.replace("#{\u5236\u4f5c\u4eba}", producerName == null ? "" : producerName);
        return template;
    }

    private List<String> buildLabelLines() {
        ArrayList<String> lines = new ArrayList<>();
        if (labelProduct != null) {
            Product product = labelProduct.getProduct();
            if (product != null) {
                String labelTemplateString = template;
                // The shop placeholder takes shopName when it is non-empty. Otherwise it takes the
                // logged-in user's company, or "" when no user is set.
                if (labelTemplateString.contains("#{\u5e97\u540d}")) {
                    String company = AppState.sdkUser == null ? "" : AppState.sdkUser.getCompany();
                    labelTemplateString = labelTemplateString.replace("#{\u5e97\u540d}", TextUtils.isEmpty(shopName) ? company : shopName);
                }

                // 填充其他模板数据
                if (template.contains("#{RFID\u7ed1\u5b9a\u6761\u7801}") && !TextUtils.isEmpty(getExtraData())) {
                    // The guard above reads the unmodified template field, not the partly filled
                    // string. The RFID placeholder is replaced only when getExtraData() is
                    // non-empty; otherwise it stays in the text at this step.
                    labelTemplateString = labelTemplateString.replace("#{RFID\u7ed1\u5b9a\u6761\u7801}", getExtraData());
                }

                List<String> labelLines = new LinkedList<>();
                SdkProduct sdkProduct = product.getSdkProduct();
                // The sell price is set as the product amount before the product placeholders are
                // filled, so amount-based placeholders print the sell price.
                product.setAmount(sdkProduct.getSellPrice());
                // Each filler receives the previous step's output, so any value an earlier step
                // inserts is visible to every later step.
                labelTemplateString = PrintHelper.fillStoreInfo(labelTemplateString);
                labelTemplateString = fillManufactureFields(labelTemplateString);
                labelTemplateString = applyCommonFields(labelTemplateString);
                labelTemplateString = PrintHelper.replaceProductPlaceholders(this, product, labelTemplateString);
                labelTemplateString = PrintHelper.fillProductPlaceholders(this, sdkProduct, labelTemplateString);
                labelTemplateString = PrintHelper.replaceCustomerPrice(null, sdkProduct, labelTemplateString);
                // Nutrition data is built only when the filled text still holds one of the
                // nutrition placeholders. A null product quantity is passed as zero.
                if (hasNutritionPlaceholder(labelTemplateString)) {
                    String nutrientDetail = NutrientReceiptKt.buildNutrientJson(sdkProduct.getUid(), null == product.getQty() ? BigDecimal.ZERO : product.getQty());
                    labelTemplateString = fillNutritionJson(labelTemplateString, nutrientDetail);
                }
                labelTemplateString = fillClothingFields(labelTemplateString, sdkProduct);
                labelTemplateString = PrintHelper.fillSimpleAddress(this, labelTemplateString);
                labelTemplateString = formatLabel(labelTemplateString);

                // A JSON template (printType 1) stays one string. Any other template is split on
                // newlines with empty pieces dropped, so "A\n\nB" yields "A" and "B".
                if (printType == 1) {
                    labelLines.add(labelTemplateString);
                } else {
                    if (labelTemplateString.contains("\n")) {
                        String[] labelTemps = labelTemplateString.split("\\n");
                        for (String temp : labelTemps) {
                            if (!TextUtils.isEmpty(temp)) {
                                labelLines.add(temp);
                            }
                        }
                    } else {
                        labelLines.add(labelTemplateString);
                    }
                }

                // finish标识
                labelLines.add("finish");

                lines.addAll(labelLines);

                // Extra copies start at j = 1 because the first block is already in lines. For a
                // print count of 3 the block appears three times in total.
                if (repeatPerCopy) {
                    // 之后多出几份标签
                    for (int j = 1; j < labelProduct.getPrintNum(); j++) {
                        List<String> moreLines = new LinkedList<>();
                        for (String l : labelLines) {
                            moreLines.add(l);

                            if (moreLines.equals("finish")) {
                                break;
                            }
                        }

                        lines.addAll(moreLines);
                    }

                }
            }
        }

        return lines;
    }

    /**
     * 将营养成分 JSON 的 value 设为传入的营养成分内容
     */
    private String fillNutritionJson(String raw, String value) {
        try {
            // The text must parse as a JSON array of NutrientEntry. Anything that fails to parse
            // throws into the catch below and comes back unchanged.
            NutrientEntry[] entries = EventBusHolder.gson.fromJson(raw, NutrientEntry[].class);
            // A null or empty array leaves nothing to fill, so the raw text is returned as is.
            if (entries == null || entries.length == 0) {
                return raw;
            }

            for (NutrientEntry entry : entries) {
                if (entry == null) {
                    continue;
                }

                String key = entry.getKey();
                String entryValue = entry.getValue();

                // 1. key 本身就是营养成分占位：整条替换
                if ("#{\u8425\u517b\u6210\u5206}".equals(key)
                        || "#{\u8425\u517b\u6210\u4efd}".equals(key)) {
                    // The whole value is replaced, not just the token, and a null or empty
                    // nutrient string sets it to "".
                    entry.setValue(TextUtils.isEmpty(value) ? "" : value);
                    continue;
                }

                // 2. value 中含营养成分占位：整条替换
                if (!TextUtils.isEmpty(entryValue)
                        && (entryValue.contains("#{\u8425\u517b\u6210\u5206}")
                        || entryValue.contains("#{\u8425\u517b\u6210\u4efd}"))) {
                    entry.setValue(TextUtils.isEmpty(value) ? "" : value);
                }
            }

            // The entries are reserialized through Gson, so the formatting may differ from the raw
            // input.
            return EventBusHolder.gson.toJson(entries);
        } catch (Exception ignored) {
            return raw;
        }
    }

    @Override
    public void prepare() {
        // Without a configured label template, template, width and height keep their previous
        // values.
        if (GlobalConfig.labelTemplate != null) {
            // Spec type 10000 selects the JSON template. printType becomes 1 only when that JSON
            // is non-blank, so a blank JSON template still takes the line-splitting path.
            if (GlobalConfig.labelTemplate.getSpecType() == 10000) {
                template = GlobalConfig.labelTemplate.getTemplateJson();

                if (!StringUtil.isBlank(template)) {
                    printType = 1;
                }
            } else {
                // 非 JSON 格式 标签模板
                template = GlobalConfig.labelTemplate.getTemplate();
            }
            // Both template kinds pass through TextUtil.formatTemplate before use.
            template = TextUtil.formatTemplate(template);

            // getLabelSize returns width at index 0 and height at index 1.
            int[] labelSizes = LabelSizeUtil.getLabelSize(GlobalConfig.labelTemplate);
            width = labelSizes[0];
            height = labelSizes[1];
        }
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        if (template != null) {
            // The built list is copied into a new ArrayList before it is returned.
            return new ArrayList<>(buildLabelLines());
        }

        return null;
    }
}

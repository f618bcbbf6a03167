/*
 * Prints a production ticket that lists each produced product as a column-aligned row. Optional
 * sub-rows show the stock it consumes, and an optional remark can follow. toPrintStrings picks the
 * column widths and the row template from the printer line width, then builds the header block and
 * the product block. buildProductLines fills each template placeholder with a padded value and
 * keeps running totals for the summary. The layout and totals live in instance fields that every
 * call rewrites, which is why the entry point is synchronized.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.Nullable;

import app.config.AppState;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.db.ProductDao;

public class ProduceTicketPrinter extends BasePrinter {
    private SdkProducer producer;
    private List<ProduceProductVo> produceProducts;
    /**
     * Optional map from a produced product's uid to the stock costs listed under it.
     */
    @Nullable
    private HashMap<Long, ArrayList<StockCost>> stockCostMap;
    /**
     * Optional map from a product uid to a remark printed after that product's rows.
     */
    @Nullable
    private HashMap<Long, String> remarkMap;

    /**
     * The totals are reset at the start of each buildProductLines call, so printing again does not
     * add them up twice.
     */
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private BigDecimal totalQuantity = BigDecimal.ZERO;
    private int productKindCount;

    private char fillChar = ' ';
    private int nameWidth = 20;
    private int quantityWidth = 12;
    private int categoryWidth = 12;
    private int priceWidth = 12;

    private String headerLine = null;
    private String lineTemplate = null;

    public ProduceTicketPrinter(@Nullable SdkProducer producer, List<ProduceProductVo> produceProducts, @Nullable HashMap<Long, ArrayList<StockCost>> stockCostMap, @Nullable HashMap<Long, String> remarkMap) {
        this.producer = producer;
        this.produceProducts = produceProducts;
        this.stockCostMap = stockCostMap;
        // The remark map is copied, while the stock cost map is kept as the caller's instance.
        if (remarkMap != null) {
            this.remarkMap = new HashMap<>(remarkMap);
        }
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;

        printUtil = new PrintUtil(printer);
        // Two width bands: 32 columns or fewer uses 10/4/10/5, and 48 columns or fewer uses
        // 19/8/12/6, for name/quantity/category/price.
        if (maxLineLen <= 32) {
            headerLine = "商品名称     数量     分类  单价\n";
            lineTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 10;
            quantityWidth = 4;
            categoryWidth = 10;
            priceWidth = 5;
        } else if (maxLineLen <= 48) {
            headerLine = "商品名称                数量        分类    单价\n";
            lineTemplate = "#{商品名称} #{数量} #{分类} #{单价}\n";
            nameWidth = 19;
            quantityWidth = 8;
            categoryWidth = 12;
            priceWidth = 6;
        }

        ArrayList<String> result = new ArrayList<>();

        result.addAll(buildHeaderLines());
        result.addAll(buildProductLines());

        return result;
    }

    /**
     * Each produced product gives one template row, then its stock-cost rows, then its remark. A
     * divider and three summary lines close the block.
     */
    private ArrayList<String> buildProductLines() {
        ArrayList<String> result = new ArrayList<>();

        result.add(headerLine);

        totalQuantity = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        productKindCount = 0;

        String nameValue;
        String quantityValue;
        String categoryValue;
        String priceValue;

        ProductDao productDao = ProductDao.getInstance();

        for (ProduceProductVo produceProductVo : produceProducts) {
            //商品名称
            nameValue = StringUtil.padRight(fillChar, nameWidth, TextUtil.nullToEmpty(produceProductVo.getProduct().getName()), printer);
            //商品数量
            String productUnitName = AppState.getProductUnitName(produceProductVo.getProductUnitUid());
            // A unit uid with no known name leaves the unit off and shows only the number.
            if (productUnitName == null) {
                productUnitName = "";
            }
            BigDecimal qty = produceProductVo.getProduceQty();

            quantityValue = StringUtil.padLeft(fillChar, quantityWidth, DecimalUtil.format(qty) + productUnitName, printer);

            //分类
            categoryValue = StringUtil.padLeft(fillChar, categoryWidth, TextUtil.nullToEmpty(produceProductVo.getProduct().getSdkCategory().getName()), printer);

            //单价
            priceValue = StringUtil.padLeft(fillChar, priceWidth, produceProductVo.getProduct().getSellPrice().toString(), printer);

            // The four placeholders are replaced in turn on a fresh copy of the template for each
            // row.
            String lineStr = lineTemplate.replace("#{商品名称}", nameValue);
            lineStr = lineStr.replace("#{数量}", quantityValue);
            lineStr = lineStr.replace("#{分类}", categoryValue);
            lineStr = lineStr.replace("#{单价}", priceValue);

            result.add(lineStr);

            if (stockCostMap != null) {
                ArrayList<StockCost> stockCosts = stockCostMap.get(produceProductVo.getProductUid());
                if (stockCosts != null) {
                    for (StockCost stockCost : stockCosts) {
                        SdkProduct sdkProduct = productDao.queryByUid(stockCost.getProductUid());
                        // Stock costs whose product is not found locally are skipped without
                        // printing a row.
                        if (sdkProduct == null) {
                            continue;
                        }

                        // The leading " -" indents the stock-cost name under its product. The
                        // category and price columns repeat the parent product's values.
                        String text = " -" + TextUtil.nullToEmpty(sdkProduct.getName());
                        //商品名称
                        nameValue = StringUtil.padRight(fillChar, nameWidth, text, printer);
                        //商品数量
                        productUnitName = AppState.getProductUnitName(stockCost.getProductUnitUid());
                        if (productUnitName == null) {
                            productUnitName = "";
                        }
                        BigDecimal productUnitQuantity = stockCost.getProductUnitQuantity();

                        quantityValue = StringUtil.padLeft(fillChar, quantityWidth, DecimalUtil.format(productUnitQuantity) + productUnitName, printer);

                        //分类
                        categoryValue = StringUtil.padLeft(fillChar, categoryWidth, TextUtil.nullToEmpty(produceProductVo.getProduct().getSdkCategory().getName()), printer);

                        //单价
                        priceValue = StringUtil.padLeft(fillChar, priceWidth, produceProductVo.getProduct().getSellPrice().toString(), printer);

                        lineStr = lineTemplate.replace("#{商品名称}", nameValue);
                        lineStr = lineStr.replace("#{数量}", quantityValue);
                        lineStr = lineStr.replace("#{分类}", categoryValue);
                        lineStr = lineStr.replace("#{单价}", priceValue);

                        result.add(lineStr);
                    }
                }
            }

            if (remarkMap != null) {
                String remark = remarkMap.get(produceProductVo.getProductUid());
                if (StringUtil.isNotEmpty(remark)) {
                    result.add(getResourceString(R.string.mark_str) + remark + printer.lineBreak);
                }
            }


            // Only the produced products add to the totals, not their stock-cost rows. Each list
            // entry counts as one kind, even if the same product appears twice. For example,
            // quantity 2 at 5.00 and quantity 3 at 1.50 give a total quantity of 5, 2 kinds and an
            // amount of 14.50.
            totalQuantity = totalQuantity.add(produceProductVo.getProduceQty());
            productKindCount++;
            totalAmount = totalAmount.add(produceProductVo.getProduct().getSellPrice().multiply(produceProductVo.getProduceQty()));
        }

        result.add(printUtil.dividerLine());

        // The totals print through BigDecimal's toString, so the scale the arithmetic produced is
        // kept as is.
        result.add("制作数量总计：" + totalQuantity + printer.lineBreak);
        result.add("种类总数：" + productKindCount + printer.lineBreak);
        result.add("金额小计：" + totalAmount + printer.lineBreak);
        result.add(printUtil.dividerLine());

        return result;
    }

    /**
     * Prints the title, store, producer (if any) and time, then a note framed by dividers.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> result = new ArrayList<>();

        result.addAll(printUtil.titleLines("生产制作"));

        //门店
        result.add("制作门店：" + AppState.sdkUser.getCompany() + printer.lineBreak);

        //操作员
        if (producer != null) {
            result.add("制作人员：" + producer.getName() + printer.lineBreak);
        }

        //时间
        result.add("制作时间：" + DateUtil.getDateTimeStr() + printer.lineBreak);

        result.add(printUtil.dividerLine());

        result.add("* 本次生产制作的商品" + printer.lineBreak);

        result.add(printUtil.dividerLine());

        return result;
    }
}

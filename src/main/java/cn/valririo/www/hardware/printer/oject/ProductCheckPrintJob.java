/*
 * Renders a stock-taking receipt as printer text lines. toPrintStrings sizes the name and value
 * columns from the printer's line width, then appends the shared ticket header, the info block,
 * the product table, an optional remark and a closing title. buildInfoLines sets showOldStock from
 * the cashier's authority and buildProductLines reads it, so the info block has to be built before
 * the product section. zeroMode and checkType choose the titles and column headings: zeroMode
 * takes precedence, and a checkType outside 0 to 2 prints no title. The cashier is taken from the
 * logged-in cashier at construction and used for the authority check and the cashier line.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.sync.entity.SyncProductUnit;
import cn.leapad.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import app.config.AppState;
import app.config.EventBusHolder;
import app.print.productsale.PrintUtil;
import app.print.productsale.Printer;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductCheckPrintJob extends BasePrinter {
    private List<Product> products;
    private boolean zeroMode;
    private SdkCashier cashier;
    private String remark;

    /**
     * Default widths only; toPrintStrings recomputes both from maxLineLen before any line is
     * built.
     */
    private int nameWidth = 20;//名称字符宽度
    private int valueWidth = 12;//查看商品信息的字符宽度

    /**
     * Filled by buildInfoLines from the cashier's authority; while false, the stock columns print
     * "**" instead of quantities.
     */
    private boolean showOldStock = false;
    private int checkType = 0;//0 盘点打印，1 补盘调整，2 盘点完成小票

    public ProductCheckPrintJob(List<Product> products, boolean zeroMode) {
        this.products = products;
        this.zeroMode = zeroMode;
        this.cashier = AppState.cashierData.getLoginCashier().deepCopy();
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(Printer printer) {
        this.printer = printer;
        printUtil = new PrintUtil(printer);
        ArrayList<String> strings = new ArrayList<>();

        String header = getResourceString(R.string.product_name) + getResourceString(R.string.stock) + getResourceString(R.string.product_check);
        int length = StringUtil.getPrintWidth(header, printer);
        // The name column gets 70% of the spare width plus the width of the name and stock
        // headings, e.g. maxLineLen 48 and header width 12 give (36 * 7) / 10 = 25, plus 8 for the
        // two headings = 33.
        int nameWidth = (maxLineLen - length) * 7 / 10;
        nameWidth += StringUtil.getPrintWidth(getResourceString(R.string.product_name) + getResourceString(R.string.stock), printer);
        this.nameWidth = nameWidth;
        // The value column takes the rest, so name width plus value width always equals maxLineLen
        // (48 - 33 = 15 in the example).
        valueWidth = maxLineLen - nameWidth;

        strings.addAll(EventBusHolder.printQueue.getTicketHeader(printUtil));
        // The info lines must come before the product section, because buildInfoLines sets
        // showOldStock, which buildProductLines uses to decide whether stock is shown.
        strings.addAll(buildInfoLines());
        strings.addAll(buildProductSection());
        if (StringUtil.isNotEmpty(remark)) {
            strings.add(printUtil.dividerLine());
            strings.addAll(printUtil.splitLines(getResourceString(R.string.table_receipt_remarks) + remark));
            strings.add(printUtil.dividerLine());
        }

        // The closing title mirrors the opening title that buildInfoLines picked, using the same
        // zeroMode and checkType rules.
        if (zeroMode) {
            strings.addAll(printUtil.titleLines(getResourceString(R.string.check_zero_finish)));
        } else {
            if (checkType == 0) {
                strings.addAll(printUtil.titleLines(getResourceString(R.string.check_finish)));
            } else if (checkType == 1) {
                strings.addAll(printUtil.titleLines(getResourceString(R.string.check_patch_and_adjust_finish)));
            } else if (checkType == 2) {
                strings.addAll(printUtil.titleLines(getResourceString(R.string.check_finish_receipt_finish)));
            }
        }

        return strings;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public ArrayList<String> buildInfoLines() {
        ArrayList<String> infoLines = new ArrayList<>();

        // Re-read on every build, so a change to the cashier's authority shows up on the next
        // print.
        showOldStock = cashier.hasAuth(1369619075620456481L);// 查看库存
        if (zeroMode) {
            infoLines.addAll(printUtil.titleLines(getResourceString(R.string.check_zero_data)));
        } else {
            if (checkType == 0) {
                infoLines.addAll(printUtil.titleLines(getResourceString(R.string.check_data)));
            } else if (checkType == 1) {
                infoLines.addAll(printUtil.titleLines(getResourceString(R.string.check_patch_and_adjust_receipt)));
            } else if (checkType == 2) {
                infoLines.addAll(printUtil.titleLines(getResourceString(R.string.check_finish_receipt)));
            }
        }

        // Printed as "name-jobNumber".
        String user = cashier.getName() + "-" + cashier.getJobNumber();
        infoLines.add(getResourceString(R.string.cashier_str) + user + printer.lineFeed);
        infoLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineFeed);

        infoLines.add(printUtil.dividerLine());
        return infoLines;
    }

    /**
     * The heading row uses the computed nameWidth and valueWidth: product name, then stock (or the
     * pre-adjust quantity for type 1), then the check, zero-check or adjusted-quantity heading.
     */
    private final String buildHeader() {
        new StringBuffer(maxLineLen);
        String col3Title;
        if (zeroMode) {
            col3Title = getResourceString(R.string.check_zero);
        } else {
            if (checkType == 1) {
                col3Title = getResourceString(R.string.check_adjusted_qty);
            } else {
                col3Title = getResourceString(R.string.product_check);
            }
        }

        String value2Title;
        // This depends only on checkType and ignores zeroMode, so zero mode with type 1 still
        // labels the middle column as the pre-adjust quantity.
        if (checkType == 1) {
            value2Title = getResourceString(R.string.check_before_adjust_qty);
        } else {
            value2Title = getResourceString(R.string.stock);
        }

        String productNameStr = getResourceString(R.string.product_name);
        return printUtil.threeColumnLine(productNameStr, value2Title, col3Title, nameWidth, valueWidth);
    }

    //商品清单
    public ArrayList<String> buildProductSection() {
        ArrayList<String> productLines = new ArrayList<>();
        productLines.add(buildHeader());

        BigDecimal diffProductCant = BigDecimal.ZERO;
        for (Product product : products) {
            productLines.addAll(buildProductLines(product));
            // compareTo ignores scale, so 5 and 5.00 count as equal while 5 against 4 counts as a
            // difference; qty and oldStock must both be non-null.
            if (product.getQty().compareTo(product.getOldStock()) != 0) {
                diffProductCant = diffProductCant.add(BigDecimal.ONE);
            }
        }

        productLines.add(printUtil.dividerLine());
        String str;

        String checkTotalCount = getResourceString(R.string.check_1_str);
        if (zeroMode) {
            checkTotalCount = getResourceString(R.string.check_zero_1_str);
        }
        // The totals row puts the checked count on the left and the differing count on the right,
        // e.g. 3 products with 1 differing.
        str = checkTotalCount + products.size() + getResourceString(R.string.check_3_str);
        String diffCountText = getResourceString(R.string.check_2_str) + diffProductCant + getResourceString(R.string.check_3_str);
        productLines.addAll(printUtil.leftRightLines(str, diffCountText));
        return productLines;
    }

    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> productLines = new ArrayList<>();
        SdkProduct sdkProduct = product.getSdkProduct();

        String extraProductName;
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();
        StringBuffer sb = new StringBuffer(maxLineLen);
        // The values "y" and "n" (any case) act as flags and are never printed; other values
        // appear in brackets after the name, e.g. "Red" and "L" give "(Red,L)".
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            sb.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (sb.length() == 0) {
                sb.append(attribute2);
            } else {
                sb.append(",");
                sb.append(attribute2);
            }
        }

        String productName = TextUtil.nullToEmpty(sdkProduct.getName());
        ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems = product.getBatchStockItems();
        if (ListUtil.isNotEmpty(batchStockItems)) {
            // The batch marker is added whenever the product carries batch items; those items are
            // listed below in their own rows.
            productName += "(批)";
        }

        if (sb.length() > 0) {
            extraProductName = productName + "(" + sb + ")" + printer.lineFeed;
        } else {
            extraProductName = productName + printer.lineFeed;
        }

        productLines.add(extraProductName);

        String barcode = sdkProduct.getBarcode();
        String oldStock = DecimalUtil.formatStock(product.getOldStock());
        String qty = TextUtil.getQtyText(product);
        String productUnitName = TextUtil.nullToEmpty(product.getProductUnitName());
        if (productUnitName == null) {
            productUnitName = "";
        }

        // Only the number is hidden; the base unit name is still appended below, e.g. "**kg".
        if (!showOldStock) {
            oldStock = "**";
        }

        SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
        if (baseUnit != null) {
            oldStock += TextUtil.nullToEmpty(baseUnit.getSyncProductUnit().getName());
        }

        Integer flag = product.getFlag();
        // A flag of -993684 replaces the quantity column with the recovery text and appends no
        // unit name.
        if (flag != null && flag == -993684) {
            qty = getResourceString(R.string.recovery);
        } else {
            qty += productUnitName;
            // In adjust mode (type 1), a product whose adjust type is 1 has its quantity wrapped
            // in the check_patch_ph text.
            if (checkType == 1 && product.getAdjustType() != null && product.getAdjustType() == 1) {
                qty = getResourceString(R.string.check_patch_ph, qty);
            }
        }

        String productInfoLine = printUtil.threeColumnLine(barcode, oldStock, qty);
        productLines.add(productInfoLine);

        if (ListUtil.isNotEmpty(batchStockItems)) {
            for (SyncStockTakingPlanProductBatchStockItem batchStockItem : batchStockItems) {
                String unitName;
                String batchOldStock;
                String batchNewStock;

                Long takingStockUnitUid = batchStockItem.getTakingStockUnitUid();
                SyncProductUnit syncProductUnit;
                // The unit name stays blank when the uid is null, 0 or not found in productUnits;
                // the lookup runs only for a non-zero uid.
                if (takingStockUnitUid == null || takingStockUnitUid == 0 || (syncProductUnit = AppState.productUnits.get(takingStockUnitUid)) == null) {
                    unitName = "";
                } else {
                    unitName = syncProductUnit.getName();
                }

                String productBatchNo = batchStockItem.getProductBatchNo();
                // Keeps only the last six characters, e.g. "ABC1234567" becomes "234567"; the
                // batch number is expected to be non-null.
                if (productBatchNo.length() > 6) {
                    productBatchNo = productBatchNo.substring(productBatchNo.length() - 6);
                }
                // Batch rows format stock with formatQty, while the product row uses formatStock;
                // both are masked by the same showOldStock rule.
                batchOldStock = showOldStock ? DecimalUtil.formatQty(batchStockItem.getOldStock()) : "**";
                if (baseUnit != null) {
                    batchOldStock += TextUtil.nullToEmpty(baseUnit.getSyncProductUnit().getName());
                }
                // New batch stock takes the batch's own counting unit, while old batch stock takes
                // the product's base unit.
                batchNewStock = DecimalUtil.formatQty(batchStockItem.getTakingStock()) + unitName;
                if (checkType == 1 && batchStockItem.getAdjustType() != null && batchStockItem.getAdjustType() == 1) {
                    batchNewStock = getResourceString(R.string.check_patch_ph, batchNewStock);
                }
                // The two-space indent sets batch rows apart from their product's row.
                productInfoLine = printUtil.threeColumnLine("  " + productBatchNo, batchOldStock, batchNewStock);
                productLines.add(productInfoLine);
            }
        }

        return productLines;
    }

}

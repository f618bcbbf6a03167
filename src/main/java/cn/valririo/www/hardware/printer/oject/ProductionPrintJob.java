package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.print.productsale.Printer;

/** 生产标签：the label the cloud generated for a production order (store/production/generatorPrint), printed as sent. */
public class ProductionPrintJob extends BasePrinter {

    private final String printCommand;

    public ProductionPrintJob(String printCommand) {
        this.printCommand = printCommand;
    }

    /** 产出标签：one label per produced quantity of the product (make screen's output). */
    public ProductionPrintJob(cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO product, List<java.math.BigDecimal> quantityList) {
        StringBuilder labels = new StringBuilder();
        for (java.math.BigDecimal quantity : quantityList) {
            labels.append(product.getProductName()).append('\n')
                    .append("条码：").append(product.getBarcode()).append('\n')
                    .append("数量：").append(cn.valririo.www.util.DecimalUtil.format(quantity)).append(product.getProductUnitName()).append('\n');
        }
        this.printCommand = labels.toString();
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        lines.add(printCommand);
        return lines;
    }
}

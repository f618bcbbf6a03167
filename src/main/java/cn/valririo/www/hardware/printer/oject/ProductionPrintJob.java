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

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        lines.add(printCommand);
        return lines;
    }
}

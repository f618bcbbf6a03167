package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

import app.print.productsale.Printer;

/** 厨房单：the kitchen ticket the cloud generated for an order (erpPrint/generatorPrint), printed as sent. */
public class KitchenPrintJob extends BasePrinter {

    private final String printCommand;

    public KitchenPrintJob(String printCommand) {
        this.printCommand = printCommand;
    }

    @Override
    public List<String> toPrintStrings(Printer printer) {
        List<String> lines = new ArrayList<>();
        lines.add(printCommand);
        return lines;
    }
}

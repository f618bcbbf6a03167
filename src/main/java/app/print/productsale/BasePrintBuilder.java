package app.print.productsale;

import cn.valririo.www.hardware.printer.oject.BasePrinter;
import cn.valririo.www.mo.CashierData;

import java.util.ArrayList;

/**
 * Base of the print jobs that build a shift's receipt from its cashier data (the handover receipt).
 */
public abstract class BasePrintBuilder extends BasePrinter {

    protected CashierData cashierData;
    protected boolean afterCrash;
    protected boolean historyHandover;
    protected boolean showRealCash;

    public BasePrintBuilder(CashierData cashierData) {
        this.cashierData = cashierData;
    }

    public void setAfterCrash(boolean afterCrash) {
        this.afterCrash = afterCrash;
    }

    @Override
    public abstract ArrayList<String> toPrintStrings(Printer printer);
}

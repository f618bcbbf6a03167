/*
 * Prints a ticket exactly once and never opens the cash drawer. It does this by fixing
 * getPrintTimes at 1, clearing needOpenDrawer and making checkCashDrawer do nothing.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.leapad.valririo.checkout.vo.Coupon;
import cn.valririo.www.mo.Ticket;

public class OneCopyTicketPrinter extends TicketPrintBuilder {
    public OneCopyTicketPrinter(Ticket ticket, Object bank, Coupon coupon) {
        this(ticket, bank, 0, coupon);
    }

    public OneCopyTicketPrinter(Ticket ticket, Object bank, int copy, Coupon coupon) {
        super(ticket, bank, copy, coupon);
        needOpenDrawer = false;
    }

    @Override
    protected void checkCashDrawer(int printTimes) {
    }

    @Override
    public int getPrintTimes() {
        return 1;
    }
}

/*
 * Read-only record of a pass product with its available and used times; the class neither computes
 * nor checks how the two counts relate.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class TicketCustomerPassProductCostPrint implements Serializable {
    private static final long serialVersionUID = 1L;

    private PassProduct passProduct;
    private int availableTimes;
    private int useTimes;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public int getUseTimes() {
        return useTimes;
    }
}

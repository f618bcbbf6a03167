/*
 * Holds a single prepayment total for appointments; CashierSummaryDetail keeps two lists of these,
 * one for prepay income and one for refunds.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentPrepayIncomeSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal totalPrepayAount;

    public BigDecimal getTotalPrepayAount() {
        return totalPrepayAount;
    }
}

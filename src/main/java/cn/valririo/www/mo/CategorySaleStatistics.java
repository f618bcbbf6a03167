/*
 * Holds the sales figures for one category: a count of sales, a product quantity and an amount,
 * plus the ticket payments behind them. All five fields are set only by the constructor and read
 * through getters, with no setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CategorySaleStatistics implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCategory sdkCategory;
    private int saleCount;
    private BigDecimal saleProductQty;
    private BigDecimal saleAmount;
    private List<SdkTicketPayment> sdkTicketPayments;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public BigDecimal getSaleProductQty() {
        return saleProductQty;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    /**
     * Stores each argument as given, with no checks. The payment list is kept by reference, so
     * later changes the caller makes to it show through getSdkTicketPayments.
     */
    public CategorySaleStatistics(SdkCategory sdkCategory, int saleCount, BigDecimal saleProductQty, BigDecimal saleAmount,
                                  List<SdkTicketPayment> sdkTicketPayments) {
        this.sdkCategory = sdkCategory;
        this.saleCount = saleCount;
        this.saleProductQty = saleProductQty;
        this.saleAmount = saleAmount;
        this.sdkTicketPayments = sdkTicketPayments;
    }
}

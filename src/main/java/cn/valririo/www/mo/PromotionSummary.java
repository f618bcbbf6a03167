/*
 * Totals for one promotion: its name, item quantity, receipt count, amount and the ids of the
 * receipts involved.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;
import java.math.BigDecimal;

public class PromotionSummary implements Serializable {

    private String promotionName;

    private BigDecimal itemQty;

    private int receiptCnt;

    private BigDecimal amount;

    /**
     * Starts as an empty list and has no setter, so callers add ids through the returned live
     * list. receiptCnt is stored on its own and never computed from this list's size, so the two
     * must be kept in step by hand.
     */
    private List<Long> receiptUids = new java.util.ArrayList<>();

    public String getPromotionName() {
        return promotionName;
    }

    public BigDecimal getItemQty() {
        return itemQty;
    }

    public int getReceiptCnt() {
        return receiptCnt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public List<Long> getReceiptUids() {
        return receiptUids;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setItemQty(BigDecimal itemQty) {
        this.itemQty = itemQty;
    }

    public void setReceiptCnt(int receiptCnt) {
        this.receiptCnt = receiptCnt;
    }
}

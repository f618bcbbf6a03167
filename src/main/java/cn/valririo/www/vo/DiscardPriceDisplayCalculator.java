package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The prices a discard record shows: a line's buy price (the line's own, else its product's) and
 * subtotal, and the record's total; null (shown masked) without the right to see buy prices.
 */
public class DiscardPriceDisplayCalculator implements Serializable {
    private static final long serialVersionUID = 1L;

    public static BigDecimal resolveDisplayUnitPrice(DiscardItem item, boolean canSeePrice) {
        if (!canSeePrice) {
            return null;
        }
        if (item.getBuyPrice() != null) {
            return item.getBuyPrice();
        }
        if (item.getProduct() != null && item.getProduct().getSdkProduct().getBuyPrice() != null) {
            return item.getProduct().getSdkProduct().getBuyPrice();
        }
        return BigDecimal.ZERO;
    }

    public static BigDecimal resolveDisplaySubtotal(DiscardItem item, boolean canSeePrice) {
        BigDecimal price = resolveDisplayUnitPrice(item, canSeePrice);
        if (price == null) {
            return null;
        }
        return price.multiply(item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity());
    }

    public static BigDecimal resolveDisplayTotalAmount(List<DiscardItem> items, boolean canSeePrice) {
        if (!canSeePrice) {
            return null;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (DiscardItem item : items) {
            total = total.add(resolveDisplaySubtotal(item, true));
        }
        return total;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A walk-in customer known by a buyer id: purchases so far (count, amount) and when first seen. */
public class TravelCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String buyerId;
    private int totalQuantity;
    private BigDecimal totalAmount = BigDecimal.ZERO;
    private String travelCreateDatetime;

    public String getBuyerId() {
        return buyerId;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public String getTravelCreateDatetime() {
        return travelCreateDatetime;
    }
}

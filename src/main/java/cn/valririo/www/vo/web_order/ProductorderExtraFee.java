/*
 * Holds a fee amount and its description string, both read through getters only, with no setters.
 */
package cn.valririo.www.vo.web_order;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductorderExtraFee implements Serializable {

    private BigDecimal fee;

    private String desc;

    public BigDecimal getFee() {
        return fee;
    }

    public String getDesc() {
        return desc;
    }
}

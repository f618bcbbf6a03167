/*
 * Serializable type with no fields, offering a no-argument constructor and one that takes a
 * BigDecimal and a String.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class WechatCouponFee implements Serializable {
    private static final long serialVersionUID = 1L;


    public WechatCouponFee() {
    }

    public WechatCouponFee(BigDecimal arg0, String arg1) {
    }
}

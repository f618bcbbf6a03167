package cn.valririo.www.mo;

import java.io.Serializable;

/** A promotion coupon an appointment used (Appointment.promotionCouponCodeUseByAppointmentLogs). */
public class PromotionCouponCodeUseByAppointmentLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String promotionCouponName;

    public String getPromotionCouponName() {
        return promotionCouponName;
    }

    /** The money the coupon took off the appointment, null when not recorded. */
    private java.math.BigDecimal deductionAmount;

    public java.math.BigDecimal getDeductionAmount() {
        return deductionAmount;
    }
}

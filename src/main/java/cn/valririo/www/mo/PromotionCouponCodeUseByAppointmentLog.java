package cn.valririo.www.mo;

import java.io.Serializable;

/** A promotion coupon an appointment used (Appointment.promotionCouponCodeUseByAppointmentLogs). */
public class PromotionCouponCodeUseByAppointmentLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String promotionCouponName;

    public String getPromotionCouponName() {
        return promotionCouponName;
    }
}

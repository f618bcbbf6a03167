package api;

import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;

/** The third-party coupon results kept for the ticket being paid. */
public class SubmitTicketPayApi {
    /** The last calculation made without a ticket sn (a preview, not applied). */
    public ThirdPartyConsumeResponseInfo calculatedCouponInfo;
    /** The last calculation applied to the ticket's coupons. */
    public ThirdPartyConsumeResponseInfo appliedCouponInfo;
}

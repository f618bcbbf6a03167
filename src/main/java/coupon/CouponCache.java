package coupon;

import java.util.ArrayList;
import java.util.List;

/** Coupon codes entered for the sale and not yet checked; a coupon payment waits while any are left. */
public class CouponCache {
    public static final List<String> codes = new ArrayList<>();
}

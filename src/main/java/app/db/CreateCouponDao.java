package app.db;

import cn.valririo.www.mo.SdkCreateCoupon;

/** Coupons a ticket created (table createcoupon), by ticket uid and send state. */
public class CreateCouponDao extends JsonRowDao<SdkCreateCoupon> {

    private static CreateCouponDao instance;

    private CreateCouponDao() {
        super("createcoupon", SdkCreateCoupon.class, "ticketUid", "uid", "sendState");
    }

    public static synchronized CreateCouponDao getInstance() {
        if (instance == null) {
            instance = new CreateCouponDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkCreateCoupon item) {
        return new Object[]{item.getTicketUid(), item.getUid(), item.getSendState()};
    }

    /** Rewrites the coupon with the same uid (its send state ...). */
    public int update(SdkCreateCoupon coupon) {
        return database.update(tableName, toValues(coupon, keysOf(coupon)), "uid=?", new String[]{String.valueOf(coupon.getUid())});
    }
}

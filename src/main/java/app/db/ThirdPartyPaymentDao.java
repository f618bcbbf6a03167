package app.db;

import cn.valririo.www.mo.SdkThirdPartyPayment;

/** Payments made on third-party terminals (table thirdPartyPayment) with the sale responses they returned, by ticket sn and pay uid. */
public class ThirdPartyPaymentDao extends JsonRowDao<SdkThirdPartyPayment> {

    private static ThirdPartyPaymentDao instance;

    private ThirdPartyPaymentDao() {
        super("thirdPartyPayment", SdkThirdPartyPayment.class, "sn", "payUid");
    }

    public static synchronized ThirdPartyPaymentDao getInstance() {
        if (instance == null) {
            instance = new ThirdPartyPaymentDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkThirdPartyPayment item) {
        return new Object[]{item.getSn(), item.getPayUid()};
    }
}

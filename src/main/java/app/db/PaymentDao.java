package app.db;

import cn.valririo.www.vo.SdkTicketPayment;

/** Payments of the tickets (table payment), by ticket sn. */
public class PaymentDao extends JsonRowDao<SdkTicketPayment> {

    private static PaymentDao instance;

    private PaymentDao() {
        super("payment", SdkTicketPayment.class, "sn", "uid", "payMethodCode");
    }

    public static synchronized PaymentDao getInstance() {
        if (instance == null) {
            instance = new PaymentDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(SdkTicketPayment payment) {
        return new Object[]{null, payment.getUid(), payment.getPayMethodCode()};
    }

    /** Stores a payment of the ticket sn. */
    public long insert(SdkTicketPayment payment, String sn) {
        return database.insert(tableName, null, toValues(payment, new Object[]{sn, payment.getUid(), payment.getPayMethodCode()}));
    }

    /** Rewrites the ticket's payment with the same uid. */
    public int update(SdkTicketPayment payment, String sn) {
        return database.update(tableName, toValues(payment, new Object[]{sn, payment.getUid(), payment.getPayMethodCode()}),
                "sn=? AND uid=?", new String[]{sn, String.valueOf(payment.getUid())});
    }
}

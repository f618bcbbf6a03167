package app.db;

import java.util.List;

import cn.valririo.www.vo.UnionPayResult;

/** The UnionPay box's payment records (table unionpayresult), one per ticket uid and pay type. */
public class UnionPayResultStore extends JsonRowDao<UnionPayResult> {

    public static final UnionPayResultStore instance = new UnionPayResultStore();

    private UnionPayResultStore() {
        super("unionpayresult", UnionPayResult.class, "ticketUid", "type");
    }

    @Override
    protected Object[] keysOf(UnionPayResult result) {
        return new Object[]{result.getTicketUid(), result.getType()};
    }

    /** The records of the same ticket and pay type as result. */
    public List<UnionPayResult> findResults(UnionPayResult result) {
        return query("ticketUid=? AND type=?", new String[]{String.valueOf(result.getTicketUid()), result.getType()});
    }

    /** Writes the record over the one of its ticket and type, or adds it. */
    public void save(UnionPayResult result) {
        if (findResults(result).isEmpty()) {
            insert(result);
        } else {
            update(result);
        }
    }
}

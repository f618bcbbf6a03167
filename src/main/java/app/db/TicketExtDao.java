package app.db;

import cn.valririo.www.mo.TicketExt;

/** Extra data of the tickets (e-invoice numbers ..., table ticketext), by ticket uid. */
public class TicketExtDao extends JsonRowDao<TicketExt> {

    private static TicketExtDao instance;

    private TicketExtDao() {
        super("ticketext", TicketExt.class, "ticketUid");
    }

    public static synchronized TicketExtDao getInstance() {
        if (instance == null) {
            instance = new TicketExtDao();
        }
        return instance;
    }

    @Override
    protected Object[] keysOf(TicketExt item) {
        return new Object[]{item.getTicketUid()};
    }

    /** The ticket's extra data, or null. */
    public TicketExt queryByTicketUid(long ticketUid) {
        java.util.List<TicketExt> exts = query("ticketUid=?", new String[]{String.valueOf(ticketUid)});
        return exts.isEmpty() ? null : exts.get(0);
    }
}

// Stand-in for the first-commit app.db.TicketDao (src/main/java/app/db/TicketDao.java, still in sources-pending.txt:
// it waits for the ticket helpers of the checkout) until that class comes into the build. It holds only the members
// the receipts call. The ticket table is created by the real DAO, so until then no ticket is stored: queries find
// none. Delete this file when TicketDao.java leaves sources-pending.txt.
package app.db;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.Ticket;

public class TicketDao {

    private static TicketDao instance;

    public static synchronized TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    public List<Ticket> queryTickets(String where, String[] params) {
        return new ArrayList<>();
    }

    public boolean existsBySn(String sn) {
        return false;
    }
}

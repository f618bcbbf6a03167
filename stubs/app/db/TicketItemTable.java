// Stand-in for the first-commit app.db.TicketItemTable (src/main/java/app/db/TicketItemTable.java, still in
// sources-pending.txt with TicketDao) until that class comes into the build. It holds only the member the receipts
// call. The ticket item table is created by the real DAO, so until then no item is stored: searches find none.
// Delete this file when TicketItemTable.java leaves sources-pending.txt.
package app.db;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkTicketItem;

public class TicketItemTable {

    private static TicketItemTable instance;

    public static synchronized TicketItemTable getInstance() {
        if (instance == null) {
            instance = new TicketItemTable();
        }
        return instance;
    }

    public synchronized List<SdkTicketItem> searchItems(String selection, String[] selectionArgs) {
        return new ArrayList<>();
    }
}

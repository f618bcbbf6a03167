package printer;

import java.util.HashMap;
import java.util.Map;

/** Tickets kept in memory for reprints, by ticket uid; cleared so the next print reads them from the tables again. */
public class TicketCache {

    private static final Map<Long, Object> tickets = new HashMap<>();

    public static synchronized void clear() {
        tickets.clear();
    }
}

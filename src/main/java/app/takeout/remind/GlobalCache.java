package app.takeout.remind;

import java.util.HashSet;
import java.util.Set;

/** The preparation reminders sent while the till runs (order number and reminder data), so none is sent twice. */
class GlobalCache {
    private static final Set<String> sent = new HashSet<>();

    /** True the first time this order's reminder is seen (it is then marked sent), false after. */
    static synchronized boolean tryMarkSent(String orderNo, String noticeData) {
        return sent.add(orderNo + "\n" + noticeData);
    }
}

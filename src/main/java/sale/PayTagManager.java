package sale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The external (device) payment tag handed out for each ticket tag; dropped when the payment attempt ends. */
public class PayTagManager {
    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();

    public static void remove(String ticketTag) {
        if (ticketTag != null) {
            TAGS.remove(ticketTag);
        }
    }
}

package trade;

import cn.valririo.www.util.DecimalUtil;

/** A ticket uid given as text (a preset uid kept from an earlier attempt); a new uid when the text is not a number. */
public class TicketUidUtil {

    public static long parse(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return DecimalUtil.generateUid();
        }
    }
}

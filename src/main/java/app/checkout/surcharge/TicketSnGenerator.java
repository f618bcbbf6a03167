package app.checkout.surcharge;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Numbers the tickets this till stores: the date and time to the second (yyyyMMddHHmmss) and a
 * three-digit running number, so tickets stored in one second differ. A refund's number ends in "R".
 * The web order's source and number are not part of it (the ticket keeps them in their own fields).
 */
public class TicketSnGenerator {

    private static int sequence;

    public static synchronized String generate(boolean refund, String orderSource, String webOrderNo) {
        sequence = (sequence + 1) % 1000;
        String sn = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%03d", sequence);
        return refund ? sn + "R" : sn;
    }
}

package paxsupport;

import android.content.Context;

import com.pax.poslink.PosLink;

/** The PAX POSLink session of a payment screen. */
public class PosLinkFactory {

    public static PosLink create(Context context) {
        return new PosLink(context.getApplicationContext());
    }
}

package app.cardreader;

import android.app.Activity;

/**
 * A payment device the till charges an amount on (a card reader / campus-card terminal): pay asks it to take the
 * amount (in cents) and answers through the listener; close releases it; reconnect reopens it after a device event.
 */
public abstract class PaymentDevice {

    public abstract void pay(Activity context, Object arg, int amount, CardPaymentRequest paymentRequest, PaymentListener listener);

    public abstract void close();

    public abstract void reconnect(DeviceEvent2 event);
}

package app.db;

/** The checkout's helper handed on to the ticket (PayFragment's checkoutHelper / cashDrawer / payCheckoutHelper); no member of it is called. */
public class PayCheckoutHelper {
}

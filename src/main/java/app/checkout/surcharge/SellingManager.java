package app.checkout.surcharge;

/** The sale in progress; AppState.sellingManager is the one instance. */
public class SellingManager {
    public SellingData sellingData = new SellingData();
    /** The sale mode the cart is in (sale, return, flow-out ...). */
    public int sellMode;
    /** True from the pay screen's opening until the payment is done or left. */
    public boolean inCheckout;
}

package cn.valririo.www.valririo_pos_android_new.activity.checkout;

/** The bound customer's data in the checkout: discount and amounts, shopping cards, points. */
public class CustomerSyncHelper {
    /** The page opened: nothing more to load. */
    public static void setup(PayFragment fragment) {
    }

    /** The customer's discount and amounts: the page works them out again. */
    public static void syncCustomer(PayFragment fragment) {
        fragment.setPayData();
    }

    public static void syncCustomerPoints(PayFragment fragment) {
    }

    public static void applyRoundingCorrection(PayFragment fragment) {
    }

    /** True when a preset amount applies to the pay method chosen (none here: the payable total is taken). */
    public static boolean checkPresetAmount(PayFragment fragment) {
        return false; // no pay method or setting carries a preset amount
    }

    /** A special pay method (no pay item of its own) chosen: the pay view is shown again. */
    public static void handleSpecialPay(PayFragment fragment) {
        fragment.updatePayUI("s2");
    }

    /** The customer pays by card only (cash balance not usable). */
    public static boolean isCardOnly(PayFragment fragment) {
        return false; // no member, member category or store field marks a member as card-only
    }

    public static void onShoppingCardsLoaded(PayFragment fragment) {
    }

    public static void showShoppingCards(PayFragment fragment) {
    }

    public static void useCoupon(PayFragment fragment) {
    }
}

package v2;

/** The till's views refreshed when the checkout opens (they show the sale already: nothing to do). */
public class CheckoutRefresher {
    public static void refresh() {
    }
}

package takeout;

/**
 * Holds the take-out order currently being handled; setCurrentOrder(order) sets it (null when settings reset).
 */
public class TakeOutHelper {

    private static Object currentOrder;

    public static void setCurrentOrder(Object order) {
        currentOrder = order;
    }
}

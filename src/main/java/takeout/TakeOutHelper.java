package takeout;

/**
 * Holds the take-out order currently being handled; e(order) sets it (null when settings reset).
 */
public class TakeOutHelper {

    private static Object currentOrder;

    public static void e(Object order) {
        currentOrder = order;
    }
}

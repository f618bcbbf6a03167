package resources;

/** The look of the till's sale list: the newer row layout (larger rows, subtotal hidden for plain single units) or the first one. */
public class ScreenStyle {

    /** Whether the till uses the newer sale-list layout (off: the first layout). */
    public static boolean newLayout = false;

    public static boolean isNewLayout() {
        return newLayout;
    }
}

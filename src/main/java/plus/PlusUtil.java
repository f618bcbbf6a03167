package plus;

/** Where the current payment stands (the checkout sets 3 while it saves the ticket); 0 when none. */
public class PlusUtil {
    private static volatile int state;

    public static void setState(int state) {
        PlusUtil.state = state;
    }
}

package status;

/** The till's current sale status (3 = paying), for the parts that show it. */
public class StatusHelper {

    private static volatile int status;

    public static void updateStatus(int newStatus) {
        status = newStatus;
    }

}

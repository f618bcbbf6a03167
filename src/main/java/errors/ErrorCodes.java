package errors;

/** The cloud's error codes as the pay calls read them. */
public class ErrorCodes {

    /** Whether a failed pay request may be sent again as it is: the gateway's "busy, try again" (-1). */
    public static boolean isRetryable(int errorCode) {
        return errorCode == -1;
    }
}

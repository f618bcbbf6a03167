package sell;

/** The end of an asynchronous step of the sale (an order's pending payment): success, or error with its message. */
public interface SellingCallback {

    void success();

    void error(String msg);
}

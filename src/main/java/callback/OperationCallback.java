package callback;

/** Outcome of an operation that returns nothing: success(), or error with a message to show. */
public interface OperationCallback {
    void success();

    void error(String msg);
}

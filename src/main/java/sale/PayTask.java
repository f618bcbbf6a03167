package sale;

/** A payment the checkout has under way; cancelling it tells whoever waits on it to stop. */
public class PayTask {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}

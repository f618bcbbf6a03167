package helper;

/** Whether a stock check (stocktaking) is running on this till: from its first request until it is finished. */
public class CheckHelper {

    private boolean checking;

    public void startCheck() {
        checking = true;
    }

    public void finishCheck() {
        checking = false;
    }

    public boolean isChecking() {
        return checking;
    }
}

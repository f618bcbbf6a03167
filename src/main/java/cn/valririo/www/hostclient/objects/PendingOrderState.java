package cn.valririo.www.hostclient.objects;

/** State of a pending (hung) order, stored as its number. */
public enum PendingOrderState {
    Unpaid(0), Paid(1);

    private final int state;

    PendingOrderState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /** The state with this number, or null. */
    public static PendingOrderState getPendingOrderState(int state) {
        for (PendingOrderState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        return null;
    }
}

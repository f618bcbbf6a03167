package cn.valririo.www.hostclient.objects;

/** Where a pending (hung) order was made, stored as its number. */
public enum PendingOrderSourceType {
    Local(0), Host(1), Client(2);

    private final int type;

    PendingOrderSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The source type with this number, or null. */
    public static PendingOrderSourceType getPendingOrderSourceType(int type) {
        for (PendingOrderSourceType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}

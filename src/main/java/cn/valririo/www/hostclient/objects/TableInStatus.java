package cn.valririo.www.hostclient.objects;

/** Occupation of a restaurant table, stored as its number. */
public enum TableInStatus {
    Free(0), BookedUp(1), Ordered(2);

    private final int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** The status with this number, or null. */
    public static TableInStatus getTableInStatus(int status) {
        for (TableInStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }
}

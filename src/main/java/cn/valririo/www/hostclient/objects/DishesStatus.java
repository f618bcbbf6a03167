package cn.valririo.www.hostclient.objects;

/** Serving state of an ordered dish, stored as its number. */
public enum DishesStatus {
    Normal(0), ServeOfFood(1);

    private final int status;

    DishesStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** The status with this number, or null. */
    public static DishesStatus getDishesStatus(int status) {
        for (DishesStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }
}

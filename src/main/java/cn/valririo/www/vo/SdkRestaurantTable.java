package cn.valririo.www.vo;

/**
 * A restaurant table and the area it is in.
 */
public class SdkRestaurantTable implements java.io.Serializable {

    private long uid;
    private String name;
    private String restaurantAreaName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }
}

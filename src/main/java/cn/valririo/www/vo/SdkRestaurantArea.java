/*
 * Describes a restaurant area by uid and name, together with its seating fee name and its tables;
 * only uid and name have setters here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkRestaurantArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private String seatingFeeName;
    /**
     * No constructor or setter here assigns this list or seatingFeeName, so on an instance built
     * by this class both getters return null.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public SdkRestaurantArea() {
    }

    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getSeatingFeeName() {
        return seatingFeeName;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}

/*
 * Describes one restaurant table: a uid, an int enable flag, a name, a number, the uid of its
 * area, and created and updated times as text, all through setters only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SelfHangRestaurantTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private long UId;
    private int enable;
    private String name;
    private String number;
    /**
     * An Integer like SelfHangRestaurantArea's UId, so it stays null until set, while the table's
     * own UId is a primitive long.
     */
    private Integer restaurantAreaUId;
    private String createdDatetime;
    private String updatedDatetime;

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRestaurantAreaUId(Integer restaurantAreaUId) {
        this.restaurantAreaUId = restaurantAreaUId;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}

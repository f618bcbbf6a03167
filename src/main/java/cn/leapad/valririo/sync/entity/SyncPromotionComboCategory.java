/*
 * Holds a promotion combo category for one userId: its uid, name, enable flag, hideFromClient,
 * displayOrder, and creation and update times. Each field is declared just above its getter and
 * setter.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;

import java.io.Serializable;

public class SyncPromotionComboCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long userId;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * hideFromClient is an Integer and may be null, whereas enable is an int that defaults to 0.
     */
    private Integer hideFromClient;

    public Integer getHideFromClient() {
        return hideFromClient;
    }

    public void setHideFromClient(Integer hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    /**
     * The Date fields are stored and returned as the same mutable objects, so changing a returned
     * Date changes this category.
     */
    private Date createdDatetime;

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    private Date updatedDatetime;

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * displayOrder defaults to 0, and nothing here keeps it unique among categories.
     */
    private int displayOrder;

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}

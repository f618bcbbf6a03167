/*
 * Pairs an rfidCardId with a productUid for one userId, together with an id and creation and
 * update times, through plain accessors.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;

import java.io.Serializable;

public class SyncRfidProductBinding implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    private String rfidCardId;

    public String getRfidCardId() {
        return rfidCardId;
    }

    public void setRfidCardId(String rfidCardId) {
        this.rfidCardId = rfidCardId;
    }

    /**
     * The two time properties differ in case, createDatetime versus updateDateTime. Mappings that
     * match bean or column names must use each spelling exactly.
     */
    private Date createDatetime;

    public Date getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Date createDatetime) {
        this.createDatetime = createDatetime;
    }

    /**
     * Both Date getters return the stored object itself, so a caller editing it alters this
     * binding.
     */
    private Date updateDateTime;

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}

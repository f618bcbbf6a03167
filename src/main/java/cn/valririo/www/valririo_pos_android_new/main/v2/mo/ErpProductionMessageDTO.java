/*
 * Serializable record of one production message: its type, bill number, remarks, creation time,
 * status, user, id and process order uid. Status is the only field with a setter, so it is the one
 * value callers change after the object is filled.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;

public class ErpProductionMessageDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String billNo;
    private String remarks;
    private String createTime;
    private int status;
    /**
     * Integer rather than int, so a missing value stays null instead of 0.
     */
    private Integer userId;
    private Integer id;
    private long processOrderUid;

    public int getType() {
        return type;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public Integer getUserId() {
        return userId;
    }

    public Integer getId() {
        return id;
    }

    public long getProcessOrderUid() {
        return processOrderUid;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

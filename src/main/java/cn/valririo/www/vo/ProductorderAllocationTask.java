/*
 * Header of a product order allocation task: its uid, a short status code and remarks, all
 * settable. The uid is a boxed Long and can be null, while the status is a primitive short that
 * reads 0 when unset.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductorderAllocationTask implements Serializable {
    private Long uid;
    private short status;
    private String remarks;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public short getStatus() {
        return status;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}

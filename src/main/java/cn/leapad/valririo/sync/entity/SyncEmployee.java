/*
 * Serializable bean for an employee: identity fields, an int type, a password string, two discount
 * limits, uids for a role, cashier and guider, an enable value and two sets of timestamps. Each
 * accessor only reads or writes its field, so nothing here validates or converts any value.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the fields and methods
 * present.
 */
public class SyncEmployee implements Serializable {
    private int userId;
    private long uid;
    private String jobNumber;
    private int type;
    private String name;
    /**
     * Stored and returned as the exact String given. This class does no encoding of it.
     */
    private String password;
    private String tel;
    /**
     * The two discount limits have different types, a long and a BigDecimal, and neither setter
     * adjusts the other.
     */
    private long lowestDiscount;
    private BigDecimal lowestDiscountPrice;
    /**
     * employeeRoleUid is a primitive long defaulting to 0, whereas cashierUid and guiderUid are
     * Long and may be null, so unboxing them needs a null check.
     */
    private long employeeRoleUid;
    private Long cashierUid;
    private Long guiderUid;
    private int enable;
    /**
     * Two parallel timestamp pairs: Date values here and long values in sysCreateTime and
     * sysUpdateTime. Nothing in this class keeps them in step or converts between them.
     */
    private Date createdDatetime;
    private Date updatedDatetime;
    private long sysCreateTime;
    private long sysUpdateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public long getLowestDiscount() {
        return lowestDiscount;
    }

    public void setLowestDiscount(long lowestDiscount) {
        this.lowestDiscount = lowestDiscount;
    }

    public BigDecimal getLowestDiscountPrice() {
        return lowestDiscountPrice;
    }

    public void setLowestDiscountPrice(BigDecimal lowestDiscountPrice) {
        this.lowestDiscountPrice = lowestDiscountPrice;
    }

    public long getEmployeeRoleUid() {
        return employeeRoleUid;
    }

    public void setEmployeeRoleUid(long employeeRoleUid) {
        this.employeeRoleUid = employeeRoleUid;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public Long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(Long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * Returns the held Date itself, so mutating it changes this employee.
     */
    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(long sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public long getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(long sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}

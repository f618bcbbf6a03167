/*
 * Describes a synced stock-taking template: its identity (id, uid, owning user), name, product
 * ordering, profit-or-loss flag, execution schedule and submit rules. The schedule is held in
 * execTimeType, weekDayOptions and two Date fields for the begin and end hour-minute. Each of the
 * three submit rules exists twice, once as a nullable Integer with a getter and setter and once as
 * a primitive int that can only be set. Nothing links the two forms, so code reading a rule
 * through this class gets only the Integer value.
 */
package cn.leapad.valririo.sync.entity;

import java.util.Date;

import java.io.Serializable;

public class SyncStockTakingTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is a nullable Long that stays null until setId is called or a value is deserialized,
     * while uid is a primitive long that reads 0 until set.
     */
    private Long id;
    private long uid;
    private String name;

    public Long getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * enable is a short, so passing an int expression to setEnable needs an explicit cast that
     * keeps only the low 16 bits: 70000 becomes 4464.
     */
    private short enable;

    public short getEnable() {
        return enable;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    private String productOrderBy;

    public String getProductOrderBy() {
        return productOrderBy;
    }

    public void setProductOrderBy(String productOrderBy) {
        this.productOrderBy = productOrderBy;
    }

    private Date createdDatetime;

    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    private Date sysUpdateDatetime;

    public Date getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Date sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    private int calProfitOrLoss;

    public int getCalProfitOrLoss() {
        return calProfitOrLoss;
    }

    public void setCalProfitOrLoss(int calProfitOrLoss) {
        this.calProfitOrLoss = calProfitOrLoss;
    }

    private int execTimeType;

    public int getExecTimeType() {
        return execTimeType;
    }

    public void setExecTimeType(int execTimeType) {
        this.execTimeType = execTimeType;
    }

    private String weekDayOptions;

    public String getWeekDayOptions() {
        return weekDayOptions;
    }

    public void setWeekDayOptions(String weekDayOptions) {
        this.weekDayOptions = weekDayOptions;
    }

    /**
     * The class keeps the whole Date for both begin and end and never checks that begin comes
     * before end.
     */
    private Date hourMinuteBegin;

    public Date getHourMinuteBegin() {
        return hourMinuteBegin;
    }

    public void setHourMinuteBegin(Date hourMinuteBegin) {
        this.hourMinuteBegin = hourMinuteBegin;
    }

    private Date hourMinuteEnd;

    public Date getHourMinuteEnd() {
        return hourMinuteEnd;
    }

    public void setHourMinuteEnd(Date hourMinuteEnd) {
        this.hourMinuteEnd = hourMinuteEnd;
    }

    private Integer isSubmitLimit;

    public Integer getIsSubmitLimit() {
        return isSubmitLimit;
    }

    public void setIsSubmitLimit(Integer isSubmitLimit) {
        this.isSubmitLimit = isSubmitLimit;
    }

    private Integer isNoFinishSfAllowTaking;

    public Integer getIsNoFinishSfAllowTaking() {
        return isNoFinishSfAllowTaking;
    }

    public void setIsNoFinishSfAllowTaking(Integer isNoFinishSfAllowTaking) {
        this.isNoFinishSfAllowTaking = isNoFinishSfAllowTaking;
    }

    private Integer isNeedAudit;

    public Integer getIsNeedAudit() {
        return isNeedAudit;
    }

    public void setIsNeedAudit(Integer isNeedAudit) {
        this.isNeedAudit = isNeedAudit;
    }

    /**
     * These three ints are written by their setters but have no getter here, and writing them
     * leaves isSubmitLimit, isNoFinishSfAllowTaking and isNeedAudit unchanged.
     */
    private int submitLimit;

    private int noFinishSfAllowTaking;

    private int needAudit;

    public void setSubmitLimit(int submitLimit) {
        this.submitLimit = submitLimit;
    }

    public void setNoFinishSfAllowTaking(int noFinishSfAllowTaking) {
        this.noFinishSfAllowTaking = noFinishSfAllowTaking;
    }

    public void setNeedAudit(int needAudit) {
        this.needAudit = needAudit;
    }
}

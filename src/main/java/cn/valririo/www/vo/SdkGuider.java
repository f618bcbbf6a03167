/*
 * Holds a guide's uid, name, job number, type, creation time and enable flag; the one-argument
 * constructor sets type and leaves every other field at its default.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A sales guide (shop assistant) credited with a sale. */
public class SdkGuider implements Serializable {
    private long uid;
    private String name;
    private String jobNumber;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    /**
     * Has no setter: within this class only the SdkGuider(int) constructor assigns it.
     */
    private int type;

    /**
     * Kept as a string with no format check.
     */
    private String createdDatetime;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public SdkGuider() {
    }

    public SdkGuider(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }
    private int enable;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}

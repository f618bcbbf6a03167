/*
 * Describes a sales guide: a uid, type, name and job number that can be read back, plus an append
 * mode and a commission scheme list that can only be set.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;

public class SdkSaleGuider implements Serializable {
    private static final long serialVersionUID = 1L;

    private long guiderUid;
    private String guiderType;
    private String guiderName;
    private String guiderJobNumber;
    /**
     * An int that setAppendMode takes without any range check.
     */
    private int appendMode;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only that concrete type, and
     * it stores the list as passed rather than a copy.
     */
    private ArrayList<SdkSchemeCommission> sdkSchemeCommissions;

    public long getGuiderUid() {
        return guiderUid;
    }

    public String getGuiderType() {
        return guiderType;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public void setSdkSchemeCommissions(ArrayList<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }
}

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
}

package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class DateTimeSplitVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;

    private String startTime;

    private String endTime;

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}

package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

/** One time slot of a production day: the date and the slot's start and end ("HH:mm"). */
public class DateTimeSplitVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String date;
    private String startTime;
    private String endTime;
    private int state;

    public DateTimeSplitVo(String date, String startTime, String endTime, int state) {
        this.date = date;
        this.startTime = startTime;
        this.endTime = endTime;
        this.state = state;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getState() {
        return state;
    }
}

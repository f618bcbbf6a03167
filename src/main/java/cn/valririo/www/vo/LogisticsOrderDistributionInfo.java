package cn.valririo.www.vo;

import java.io.Serializable;

public class LogisticsOrderDistributionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int currentStatus;
    private String content;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getContent() {
        return content;
    }
}

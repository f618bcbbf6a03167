/*
 * Cashier daily summary settings synced from the cloud: the client business begin and end times as
 * strings and an int clientEnable, each behind a plain getter and setter.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncCashierdailysummaryconfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text exactly as received; nothing here parses or checks the format, and either time
     * stays null until set.
     */
    private String clientBusinessBeginTime;
    private String clientBusinessEndTime;
    /**
     * Primitive int, so it reads 0 when the row never set it.
     */
    private int clientEnable;

    public String getClientBusinessBeginTime() {
        return clientBusinessBeginTime;
    }

    public String getClientBusinessEndTime() {
        return clientBusinessEndTime;
    }

    public int getClientEnable() {
        return clientEnable;
    }

    public void setClientBusinessBeginTime(String clientBusinessBeginTime) {
        this.clientBusinessBeginTime = clientBusinessBeginTime;
    }

    public void setClientBusinessEndTime(String clientBusinessEndTime) {
        this.clientBusinessEndTime = clientBusinessEndTime;
    }

    public void setClientEnable(int clientEnable) {
        this.clientEnable = clientEnable;
    }
}

/*
 * Holds a reminder for the next purchase: the pet's uid and name, a cycle in days, the next
 * consumption time as text, a remind type, and the reminder and sync-cycle ids.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkNextConsumptionReminder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * petUid and syncProductReminderCycleId are boxed, so they can be null for "none".
     * productReminderId is a primitive and reads 0 when unset.
     */
    private Long petUid;
    private int cycleDays;
    /**
     * This is stored as given and never computed from cycleDays, so the caller keeps the two
     * consistent.
     */
    private String nextconsumptiontime;
    private int remindType;
    private long productReminderId;
    private Long syncProductReminderCycleId;
    private String petName;

    public Long getPetUid() {
        return petUid;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setPetUid(Long petUid) {
        this.petUid = petUid;
    }

    public void setProductReminderId(long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public void setSyncProductReminderCycleId(Long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }
}

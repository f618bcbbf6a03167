/*
 * Carries only a total count of pet reminders, which defaults to 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class CustomerPetReminderResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int totalSize;

    public int getTotalSize() {
        return totalSize;
    }
}

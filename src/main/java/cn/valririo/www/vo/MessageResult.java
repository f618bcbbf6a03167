/*
 * Wraps a list of SyncNotification entries with a getter only; the list is null when nothing set
 * it, and the getter returns the stored list itself.
 */
package cn.valririo.www.vo;

import cn.leapad.valririo.sync.entity.SyncNotification;
import java.io.Serializable;
import java.util.List;

public class MessageResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SyncNotification> syncNotifications;

    public List<SyncNotification> getSyncNotifications() {
        return syncNotifications;
    }
}

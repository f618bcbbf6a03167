/*
 * Describes one second-screen ad by uid, adType, title and fileUrl. It has getters only, so values
 * arrive through reflection or deserialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncSecondScreenAD implements Serializable {
    private static final long serialVersionUID = 1L;

    private int adType;
    private String title;
    private String fileUrl;
    private long uid;

    public int getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getUid() {
        return uid;
    }
}

/*
 * Adds to a template's uid and int enable an int type and size, an optional useType and three text
 * fields; only uid and enable have setters.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/** A client print template synced from the cloud. */
public class SyncClientPrintTemplate implements Serializable {
    private long uid;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    private int templateType;

    private int templateSize;

    private String handoverData;

    /**
     * Boxed, so a missing use type stays null, unlike the int fields, which read 0.
     */
    private Integer useType;

    /**
     * Stored as raw text; nothing here parses it.
     */
    private String jsonData;

    private String metaData;

    public int getTemplateType() {
        return templateType;
    }

    public int getTemplateSize() {
        return templateSize;
    }

    public String getHandoverData() {
        return handoverData;
    }

    public Integer getUseType() {
        return useType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getMetaData() {
        return metaData;
    }
}

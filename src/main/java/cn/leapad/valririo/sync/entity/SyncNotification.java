/*
 * Serializable bean of a long uid with title and message strings, each with a getter and setter
 * that store values unchanged.
 */
package cn.leapad.valririo.sync.entity;

/**
 * A notice the head office sends to the store.
 */
public class SyncNotification implements java.io.Serializable {

    /**
     * Primitive long, so an unset notice has uid 0, while title and message stay null.
     */
    private long uid;
    private String title;
    private String message;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

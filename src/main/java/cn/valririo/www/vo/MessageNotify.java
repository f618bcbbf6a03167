/*
 * Holds a notification's url, name, int type, remaining value and message text, all read through
 * getters and set by no method here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageNotify implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    /**
     * Defaults to 0 when unset, which is not the type 2 case described for rest.
     */
    private int type;
    /** What is left of the service (type 2: the SMS balance). */
    private String rest;
    private String notifyMessage;

    public String getRest() {
        return rest;
    }

    public String getNotifyMessage() {
        return notifyMessage;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

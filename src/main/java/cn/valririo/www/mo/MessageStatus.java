/*
 * Message uid and status as read-only ints; the default constructor leaves both at 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class MessageStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int msgUid;
    private int status;

    public int getMsgUid() {
        return msgUid;
    }

    public int getStatus() {
        return status;
    }
}

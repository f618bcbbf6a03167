/*
 * Carries one setting change as an int type plus a value held as an int, a long uid, a String or a
 * boolean.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class SettingEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private int valueInt;
    private long uid;
    /**
     * Unset values keep Java defaults: valueInt 0, uid 0, valueString null and valueBoolean false.
     * A reader therefore cannot tell a stored 0 or false from an unset one.
     */
    private String valueString;
    private boolean valueBoolean;

    public int getType() {
        return type;
    }

    public int getValueInt() {
        return valueInt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public void setValueBoolean(boolean valueBoolean) {
        this.valueBoolean = valueBoolean;
    }

    public void setValueInt(int valueInt) {
        this.valueInt = valueInt;
    }
}

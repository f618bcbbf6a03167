/*
 * Pairs a key number with a PLU code string.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class ScaleDeviceHotKey implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so an unset key reads as 0.
     */
    private int key;
    private String pluCode;

    public int getKey() {
        return key;
    }

    public String getPluCode() {
        return pluCode;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }
}

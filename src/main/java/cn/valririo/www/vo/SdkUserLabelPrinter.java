/*
 * Carries only a label printer's uid, which can be read but not set in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserLabelPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }
}

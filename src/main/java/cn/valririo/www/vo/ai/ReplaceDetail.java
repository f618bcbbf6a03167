/*
 * Carries a pair of barcodes, a new one and an old one. Both are set only by the three-argument
 * constructor, so the no-argument constructor leaves them null.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class ReplaceDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private String newbarcode;
    private String oldbarcode;

    public ReplaceDetail() {
    }

    public ReplaceDetail(String newbarcode, String oldbarcode, String arg2) {
        this.newbarcode = newbarcode;
        this.oldbarcode = oldbarcode;
    }

    public String getNewbarcode() {
        return newbarcode;
    }

    public String getOldbarcode() {
        return oldbarcode;
    }
}

/*
 * Carries one print content string, read-only; it stays null unless filled from outside.
 */
package cn.valririo.www.mo.kds;

import java.io.Serializable;

public class CrossStorePrintInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String printContent;

    public String getPrintContent() {
        return printContent;
    }
}

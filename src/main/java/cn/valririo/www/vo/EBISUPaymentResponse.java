/*
 * Carries eight public String fields that callers read and write directly, plus a private list of
 * print lines reachable only through getPrints.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class EBISUPaymentResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public String BogusAccountNum;
    public String RefNum;
    public String CardType;
    public String Aid;
    public String Tc;
    public String TransID;
    public String AuthCode;
    public String Sn;
    /**
     * No method here assigns it, so getPrints returns null unless it is set from outside these
     * methods.
     */
    private List<String> prints;

    public List<String> getPrints() {
        return prints;
    }
}

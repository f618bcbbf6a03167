/*
 * Two public Strings, REPLY and MESSAGE, read directly, with no methods.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public String REPLY;
    public String MESSAGE;
}

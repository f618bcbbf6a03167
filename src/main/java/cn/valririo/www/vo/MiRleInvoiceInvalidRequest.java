package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceInvalidRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    public String Invoice;

    public static class Invoice implements Serializable {
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class LocalClientPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientPrinter;

    public String getClientPrinter() {
        return clientPrinter;
    }
}

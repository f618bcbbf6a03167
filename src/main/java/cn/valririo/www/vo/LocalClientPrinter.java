/*
 * Wraps a single SdkUserPrinter behind a getter; no method sets it, so it is null unless assigned
 * from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class LocalClientPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkUserPrinter clientPrinter;

    public SdkUserPrinter getClientPrinter() {
        return clientPrinter;
    }
}

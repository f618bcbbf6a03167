/*
 * Read-only pair of a logistics platform and its key; the class has no setters and no constructor
 * arguments, so it never fills these fields itself.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String logisticsPlatform;
    private String logisticsPlatformKey;

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public String getLogisticsPlatformKey() {
        return logisticsPlatformKey;
    }
}

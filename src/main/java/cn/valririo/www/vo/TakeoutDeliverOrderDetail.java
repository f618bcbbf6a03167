/*
 * Read-only status code plus an array of distribution infos; the getter returns the stored array
 * itself, which may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrderDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private LogisticsOrderDistributionInfo[] distributionInfos;

    public int getStatus() {
        return status;
    }

    public LogisticsOrderDistributionInfo[] getDistributionInfos() {
        return distributionInfos;
    }
}

/*
 * Pairs a platform filter string with an order number. The constructor takes them in the reverse
 * of field order, orderNum first. orderNum has a setter here but no getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DeliveryPlatform implements Serializable {
    private static final long serialVersionUID = 1L;

    private String platformByLikeSql;
    private int orderNum;

    public DeliveryPlatform() {
    }

    public DeliveryPlatform(int orderNum, String platformByLikeSql) {
        this.orderNum = orderNum;
        this.platformByLikeSql = platformByLikeSql;
    }

    public String getPlatformByLikeSql() {
        return platformByLikeSql;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}

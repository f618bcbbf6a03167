/*
 * Pairs a VIP type number with an expiry date, both kept as strings and read only through getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ServiceExpireVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vipTypeNumber;
    private String expireDate;

    public String getVipTypeNumber() {
        return vipTypeNumber;
    }

    public String getExpireDate() {
        return expireDate;
    }
}

/*
 * Describes a user's printer by uid, print type, order print rule, sort position and name. Only
 * uid and name have setters here.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int printType;

    private String orderPrintTypeRule;

    /**
     * Integer, so a missing sort position reads as null rather than 0.
     */
    private Integer printSort;

    private String name;

    public int getPrintType() {
        return printType;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

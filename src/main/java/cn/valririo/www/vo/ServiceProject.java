/*
 * A plain serializable bean; each field has a getter and a setter with no logic between them.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * A service record of a customer: title, remark, next visit and the services done.
 */
public class ServiceProject implements java.io.Serializable {

    private String title;
    private String remark;
    /**
     * The next visit time is kept as a string and is not parsed or validated here.
     */
    private String nextconsumptiontime;
    /**
     * Holds the caller's list reference as is. It is null when no items were set.
     */
    private List<ServiceProjectItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNextconsumptiontime() {
        return nextconsumptiontime;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public List<ServiceProjectItem> getItems() {
        return items;
    }

    public void setItems(List<ServiceProjectItem> items) {
        this.items = items;
    }
}

/*
 * Holds one store production plan setting: id, plan name, time frame text, creation time and a
 * list of view ids. Only the creation time can be set here.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class StoreProductionSettingDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An Integer, so the id may be null.
     */
    private Integer id;
    private String planName;
    private String timeFrameStr;
    private String createDatetime;
    private List<Long> viewIds;

    public Integer getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public String getTimeFrameStr() {
        return timeFrameStr;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public List<Long> getViewIds() {
        return viewIds;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class PromotionGroupStatisticsReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String header;
    private String summary;
    private List<Object> groupList;

    public String getHeader() {
        return header;
    }

    public String getSummary() {
        return summary;
    }

    public List<Object> getGroupList() {
        return groupList;
    }
}

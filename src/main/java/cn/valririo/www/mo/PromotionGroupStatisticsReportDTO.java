package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PromotionGroupStatisticsReportDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String header;
    private String summary;
    private List<Object> groupList;
    private String beginDateTime;
    private String endDateTime;
    private BigDecimal discountAmount;
    private BigDecimal totalDiscountPrice;
    private int totalPromotionGroupNum;

    public String getHeader() {
        return header;
    }

    public String getSummary() {
        return summary;
    }

    public List<Object> getGroupList() {
        return groupList;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public int getTotalPromotionGroupNum() {
        return totalPromotionGroupNum;
    }
}

/*
 * One group of a daily summary: a name, a type code, a total amount and count, a show-sum flag and
 * the SubTypeStaticsData rows under it. Every field has a getter and a setter, so the group is
 * built field by field.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StaticsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SubTypeStaticsData> subTypeStatisticData;
    private String name;
    private BigDecimal totalAmount;
    /**
     * totalNumber and isShowSum are Integer rather than int, so they are null until set and must
     * be checked before unboxing, while type defaults to 0.
     */
    private Integer totalNumber;
    private Integer isShowSum;
    private int type;

    public List<SubTypeStaticsData> getSubTypeStatisticData() {
        return subTypeStatisticData;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public Integer getIsShowSum() {
        return isShowSum;
    }

    public int getType() {
        return type;
    }

    public void setSubTypeStatisticData(List<SubTypeStaticsData> subTypeStatisticData) {
        this.subTypeStatisticData = subTypeStatisticData;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsShowSum(Integer isShowSum) {
        this.isShowSum = isShowSum;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalNumber(Integer totalNumber) {
        this.totalNumber = totalNumber;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Integer sourceType;
    private int orderNum;
    private String orderSource;

    public OrderSource() {
    }

    public OrderSource(String name, String orderSource) {
        this.name = name;
        this.orderSource = orderSource;
    }

    /** The source's shown name. */
    public String getName() {
        return name;
    }

    /** The LIKE pattern of the orders' source codes (ZIYING matches ZIYING_WAIMAI, ZIYING_PLATFORM ...). */
    public String getOrderSourceByLikeSql() {
        return orderSource + "%";
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    /** The number of stored orders from this source (shown next to its name). */
    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getOrderSource() {
        return orderSource;
    }
}

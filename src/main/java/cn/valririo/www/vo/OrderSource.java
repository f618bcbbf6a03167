package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderSourceByLikeSql;
    private Integer sourceType;
    private int orderNum;
    private String orderSource;

    public OrderSource() {
    }

    public OrderSource(String orderSourceByLikeSql, String orderSource) {
        this.orderSourceByLikeSql = orderSourceByLikeSql;
        this.orderSource = orderSource;
    }

    public String getOrderSourceByLikeSql() {
        return orderSourceByLikeSql;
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

    public String getOrderSource() {
        return orderSource;
    }
}

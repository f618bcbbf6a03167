package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderSource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderSourceByLikeSql;
    private int sourceType;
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

    public int getSourceType() {
        return sourceType;
    }

    public String getOrderSource() {
        return orderSource;
    }
}

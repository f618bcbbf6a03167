package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

public class ErpProductRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private int productionStatus;

    private String orderNumber;

    private String userName;

    private String specifiedArriveTime;

    private String items;

    private Integer id;

    public int getProductionStatus() {
        return productionStatus;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getUserName() {
        return userName;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public String getItems() {
        return items;
    }

    public Integer getId() {
        return id;
    }

    public void setProductionStatus(int productionStatus) {
        this.productionStatus = productionStatus;
    }
}

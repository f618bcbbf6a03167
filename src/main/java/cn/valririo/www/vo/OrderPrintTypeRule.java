package cn.valririo.www.vo;

import java.io.Serializable;

public class OrderPrintTypeRule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int orderType;
    private boolean visible;
    private int printType;

    public int getOrderType() {
        return orderType;
    }

    public boolean getVisible() {
        return visible;
    }

    public int getPrintType() {
        return printType;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class QuerySelfServiceOrderPagesResult implements Serializable {
    private static final long serialVersionUID = 1L;


    public static class SelfServiceOrder implements Serializable {
    }

    public static class SelfServiceOrderItem implements Serializable {
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class KdsBakeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer userId;
    private String clientNo;
    private long uid;

    public Integer getUserId() {
        return userId;
    }

    public String getClientNo() {
        return clientNo;
    }

    public long getUid() {
        return uid;
    }

    public String showClientNo() { // TODO behaviour
        return null;
    }
}

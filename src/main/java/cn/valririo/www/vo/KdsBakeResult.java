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

    /** The KDS as shown in the bake-KDS choice: "KDS" and its client number. */
    public String showClientNo() {
        return "KDS" + (clientNo == null ? "" : clientNo);
    }
}

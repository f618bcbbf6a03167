package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brotherUserStore;

    public String getBrotherUserStore() {
        return brotherUserStore;
    }

    /** A store of the same brand: its user (store) id and name. */
    private Long userId;
    private String company;

    public Long getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }
}

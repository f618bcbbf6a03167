package cn.valririo.www.vo;

import java.io.Serializable;

public class BrotherUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brotherUserStore;

    public String getBrotherUserStore() {
        return brotherUserStore;
    }
}

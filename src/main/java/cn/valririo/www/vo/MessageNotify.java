package cn.valririo.www.vo;

import java.io.Serializable;

public class MessageNotify implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String name;
    private int type;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

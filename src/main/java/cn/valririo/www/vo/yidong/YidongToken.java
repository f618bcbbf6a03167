package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String t;

    public void setT(String t) {
        this.t = t;
    }
}

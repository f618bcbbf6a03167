/*
 * Serializable holder of two strings, t and ybNo. Both can be set, but there are no getters.
 */
package cn.valririo.www.vo.yidong;

import java.io.Serializable;

public class YidongToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String t;
    private String ybNo;

    public void setT(String t) {
        this.t = t;
    }

    public void setYbNo(String ybNo) {
        this.ybNo = ybNo;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SelectValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal value;
    private Long uid;

    public SelectValue() {
    }

    public SelectValue(String arg0, long arg1) {
    }

    public BigDecimal getValue() {
        return value;
    }

    public Long getUid() {
        return uid;
    }
}

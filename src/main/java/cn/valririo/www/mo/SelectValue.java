package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SelectValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal value;
    private Long uid;
    private String name;

    public SelectValue() {
    }

    /** A value shown by its name and known by its uid. */
    public SelectValue(String name, long uid) {
        this.name = name;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Long getUid() {
        return uid;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkWaimaiTimes implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal preparationDate;
    private BigDecimal selfTakeAvgPrepareDate;

    public BigDecimal getPreparationDate() {
        return preparationDate;
    }

    public BigDecimal getSelfTakeAvgPrepareDate() {
        return selfTakeAvgPrepareDate;
    }
}

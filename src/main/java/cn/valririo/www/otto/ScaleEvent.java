/*
 * Holds one scale reading: weight, tare, an int type and an int status, with getNetWeight working
 * out the weight to use.
 */
package cn.valririo.www.otto;

import java.io.Serializable;
import java.math.BigDecimal;

public class ScaleEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal weight;
    private int type;
    private BigDecimal tare;
    private int status;

    public BigDecimal getWeight() {
        return weight;
    }

    public BigDecimal getTare() {
        return tare;
    }

    /** The weight sold: the reading less its tare where the till takes the tare off (GlobalConfig.deductTare). */
    public BigDecimal getNetWeight() {
        // Subtracts only when GlobalConfig.deductTare is on and both values are present. For
        // example, weight 1.250 less tare 0.050 gives 1.200. With the flag off, or either value
        // null, the raw weight comes back unchanged, and it may be null.
        return app.config.GlobalConfig.deductTare && weight != null && tare != null ? weight.subtract(tare) : weight;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public void setTare(BigDecimal tare) {
        this.tare = tare;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentPrepayIncomeSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private String totalPrepayAount;

    public String getTotalPrepayAount() {
        return totalPrepayAount;
    }
}

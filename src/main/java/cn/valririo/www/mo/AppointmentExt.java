package cn.valririo.www.mo;

import java.io.Serializable;

/** Extra state of an appointment: isDispatch 1 once it has been handed to delivery scheduling. */
public class AppointmentExt implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer isDispatch;

    public Integer getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(Integer isDispatch) {
        this.isDispatch = isDispatch;
    }
}

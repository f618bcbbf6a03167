/*
 * Carries an int type plus optional payloads: a list of SdkCategory, a content string, a delivery
 * type id, an Intent and an Appointment.
 */
package cn.valririo.www.otto;

import android.content.Intent;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.vo.SdkCategory;
import java.io.Serializable;
import java.util.List;

public class RefreshEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private List<SdkCategory> sdkCategories;
    private String content;
    /**
     * This is a boxed Integer, so getDeliveryTypeId returns null when unset, and unboxing that
     * null into an int throws NullPointerException.
     */
    private Integer deliveryTypeId;
    private Intent data;
    private Appointment appointment;

    public int getType() {
        return type;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public String getContent() {
        return content;
    }

    public Integer getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public Intent getData() {
        return data;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setType(int type) {
        this.type = type;
    }
}

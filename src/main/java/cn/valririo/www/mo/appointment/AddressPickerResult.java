/*
 * Carries a picked address with its longitude and latitude, all kept as strings and read through
 * getters only, with no parsing or range check.
 */
package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class AddressPickerResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private String lng;
    private String lat;

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}

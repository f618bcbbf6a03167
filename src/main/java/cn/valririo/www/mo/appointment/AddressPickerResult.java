package cn.valririo.www.mo.appointment;

import java.io.Serializable;

public class AddressPickerResult implements Serializable {
    private static final long serialVersionUID = 1L;
}

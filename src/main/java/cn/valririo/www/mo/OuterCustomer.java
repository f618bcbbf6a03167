/*
 * Plain bean pairing a customer's mobile number with a code string; both start null, and each has
 * a getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class OuterCustomer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mobile;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class ThirdPartyDrivePayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clienttype;

    public String getClienttype() {
        return clienttype;
    }

    /** The pay method's code the config is for. */
    private int code;
    /** The box's settings as JSON (CURRENCY ...). */
    private String payConfig;

    public int getCode() {
        return code;
    }

    public String getPayConfig() {
        return payConfig;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

public class ThirdPartyDrivePayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clienttype;

    public String getClienttype() {
        return clienttype;
    }
}

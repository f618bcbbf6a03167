package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPayMethod implements Serializable {
    private Integer code;
    private String showName;
    private String displayNameId;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(String displayNameId) {
        this.displayNameId = displayNameId;
    }
}

/*
 * Serializable holder of one display type name, read and written through a plain getter and
 * setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPetType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String showTypeName;

    public String getShowTypeName() {
        return showTypeName;
    }

    public void setShowTypeName(String showTypeName) {
        this.showTypeName = showTypeName;
    }
}

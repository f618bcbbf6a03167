/*
 * Holds one text field of a package label: an enable flag, a parameter and an extra text. Only the
 * parameter has a setter, so it is the only field that can be changed afterwards.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PackageLabelText implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean enable;
    private String parameter;
    private String extText;

    public boolean getEnable() {
        return enable;
    }

    public String getParameter() {
        return parameter;
    }

    public String getExtText() {
        return extText;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}

/*
 * Holds uid, label type, default flag, spec type and template content in two string forms,
 * templateJson and template; the last three have getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A label printing template (label type, size, content), kept per label type. */
public class SdkLabelPrintingTemplate implements Serializable {
    private long uid;
    private int labelType;
    /**
     * An int rather than a boolean; nothing here limits its value.
     */
    private int isDefault;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    private int specType;

    /**
     * Two separate strings; the class neither derives one from the other nor keeps them in step.
     */
    private String templateJson;

    private String template;

    public int getSpecType() {
        return specType;
    }

    public String getTemplateJson() {
        return templateJson;
    }

    public String getTemplate() {
        return template;
    }
}

/*
 * Serializable pair holding a request template's uid and name, with no setters, so both stay as
 * filled.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan;

import java.io.Serializable;

public class ErpProductRequestTemplateGroupItemDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private long templateUid;
    private String templateName;

    public long getTemplateUid() {
        return templateUid;
    }

    public String getTemplateName() {
        return templateName;
    }
}

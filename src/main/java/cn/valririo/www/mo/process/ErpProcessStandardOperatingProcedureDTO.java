/*
 * Holds a standard operating procedure as read-only data: a title, its body and a URL, who created
 * and last updated it and when, and its attachments. Every field has only a getter, so this class
 * cannot fill itself.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;
import java.util.List;

public class ErpProcessStandardOperatingProcedureDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Elements are ErpProcessAttachmentDTO objects, and the getter hands back this same list, not
     * a copy.
     */
    private List<ErpProcessAttachmentDTO> attachmentList;
    private String title;
    private String createCashier;
    private String createDateTime;
    private String updateCashier;
    private String updateDateTime;
    private String content;
    private String url;

    public List<ErpProcessAttachmentDTO> getAttachmentList() {
        return attachmentList;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateCashier() {
        return createCashier;
    }

    public String getCreateDateTime() {
        return createDateTime;
    }

    public String getUpdateCashier() {
        return updateCashier;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}

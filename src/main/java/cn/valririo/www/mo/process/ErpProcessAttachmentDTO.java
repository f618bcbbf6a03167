package cn.valririo.www.mo.process;

import java.io.Serializable;

public class ErpProcessAttachmentDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String feedingNumber;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFeedingNumber(String feedingNumber) {
        this.feedingNumber = feedingNumber;
    }
}

/*
 * Getter-only serializable holder of five strings: policy, authorization, url, date and fileUrl.
 * With only the default constructor and no setters, every getter returns null unless the fields
 * are filled from outside the class, for example by deserialization.
 */
package cn.valririo.www.mo.process;

import java.io.Serializable;

public class BucketDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String policy;
    private String authorization;
    private String url;
    private String date;
    private String fileUrl;

    public String getPolicy() {
        return policy;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}

package cn.valririo.www.vo;

import java.io.Serializable;

/** An update pinned to a store account until it expires (pos/v1/version/queryLatestUserUpdateVersion). */
public class SdkUpgrade implements Serializable {
    private String edition;
    private String url;
    private String news;
    private String expiredDateTime;
    /** 1: forced update. */
    private Integer quiet;

    public String getEdition() {
        return edition;
    }

    public String getUrl() {
        return url;
    }

    public String getNews() {
        return news;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

    public Integer getQuiet() {
        return quiet;
    }
}

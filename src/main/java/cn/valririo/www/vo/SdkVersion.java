package cn.valririo.www.vo;

import java.io.Serializable;

/** The newest published version of an app edition (version/get/). */
public class SdkVersion implements Serializable {
    private String number;
    private String choosableNumber;
    private String url;
    private String title;
    private String news;
    /** 1: install without asking. */
    private Integer quiet;

    public String getNumber() {
        return number;
    }

    public String getChoosableNumber() {
        return choosableNumber;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getNews() {
        return news;
    }

    public Integer getQuiet() {
        return quiet;
    }
}

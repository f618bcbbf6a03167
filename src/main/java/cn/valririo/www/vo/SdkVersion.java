/*
 * Holds a published app version's number, download URL, title and notes, plus how the update is
 * offered: the quiet flag, updateWithoutConfirmation and the confirm button text okBtnTv. number
 * and choosableNumber can only be read here; the other fields also have setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** The newest published version of an app edition (version/get/). */
public class SdkVersion implements Serializable {
    private String number;
    /**
     * Kept apart from number; this class never compares the two.
     */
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

    /**
     * Independent of quiet; nothing in this class keeps the two in step.
     */
    private boolean updateWithoutConfirmation;

    /**
     * Text for the confirm button; null unless setOkBtnTv is called or the field is filled by
     * other means.
     */
    private String okBtnTv;

    public boolean getUpdateWithoutConfirmation() {
        return updateWithoutConfirmation;
    }

    public String getOkBtnTv() {
        return okBtnTv;
    }

    public void setUpdateWithoutConfirmation(boolean updateWithoutConfirmation) {
        this.updateWithoutConfirmation = updateWithoutConfirmation;
    }

    public void setOkBtnTv(String okBtnTv) {
        this.okBtnTv = okBtnTv;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNews(String news) {
        this.news = news;
    }

    public void setQuiet(Integer quiet) {
        this.quiet = quiet;
    }
}

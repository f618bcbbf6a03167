/*
 * Records one recognition log entry: an id, a picture id, the detect result as an untyped Object,
 * the selected and recommended results as strings, a date time string, an upload count and a click
 * counter. Every field has a getter and setter, and detectResultClick() adds one to the counter in
 * place.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshLog implements Serializable {
    private long uid;
    private int detectResultClick;
    private String selectResult;
    private String pictureId;
    /**
     * Typed Object, so it holds whatever a caller stores and must be cast on read; Java
     * serialization of the entry fails if the stored value is not itself Serializable.
     */
    private Object detectResult;
    private int uploadCount;
    private String dateTime;
    private String recommendResult;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getDetectResultClick() {
        return detectResultClick;
    }

    public void setDetectResultClick(int detectResultClick) {
        this.detectResultClick = detectResultClick;
    }

    /** The cashier picked one of the recognised products. */
    public void detectResultClick() {
        // Increments in place, so two calls on a fresh entry give 2; setDetectResultClick
        // overwrites whatever count has built up.
        detectResultClick++;
    }

    public String getSelectResult() {
        return selectResult;
    }

    public void setSelectResult(String selectResult) {
        this.selectResult = selectResult;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public Object getDetectResult() {
        return detectResult;
    }

    public void setDetectResult(Object detectResult) {
        this.detectResult = detectResult;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getRecommendResult() {
        return recommendResult;
    }

    public void setRecommendResult(String recommendResult) {
        this.recommendResult = recommendResult;
    }
}

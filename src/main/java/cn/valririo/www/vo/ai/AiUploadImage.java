/*
 * Holds one uploaded image record: the uploader's user id, a uid, the saved path and file name, an
 * upload count and a date-time string. The object is filled either all at once by the six-argument
 * constructor or field by field through setters after the no-argument constructor.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiUploadImage implements Serializable {
    private long userId;
    private int uploadCount;
    private String savePath;
    private String fileName;
    private long uid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public AiUploadImage() {
    }

    /**
     * Takes uid first and userId second, and both are long, so swapping them still compiles;
     * dateTime is stored as the given string with no parsing.
     */
    public AiUploadImage(long uid, long userId, String fileName, String savePath, int uploadCount, String dateTime) {
        this.uid = uid;
        this.userId = userId;
        this.fileName = fileName;
        this.savePath = savePath;
        this.uploadCount = uploadCount;
        this.dateTime = dateTime;
    }
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}

/*
 * Records one picture: its file path, an image id and an update time. These can be set together
 * through the three-argument constructor or one at a time through setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiPictureDetail implements Serializable {
    private static final long serialVersionUID = 1L;
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    private String imageId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
    /**
     * The update time is a plain long; the class assigns it no unit and compares it with nothing.
     */
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public AiPictureDetail() {
    }

    public AiPictureDetail(String path, String imageId, long updateTime) {
        this.path = path;
        this.imageId = imageId;
        this.updateTime = updateTime;
    }
}

/*
 * Links a barcode to an image id and an update time. The three-argument constructor takes the time
 * as a long and stores its decimal string, so 1700 becomes "1700".
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String updateTime;
    private String imageId;

    public AiImage() {
    }

    public AiImage(String barcode, String imageId, long updateTime) {
        this.barcode = barcode;
        this.imageId = imageId;
        this.updateTime = String.valueOf(updateTime);
    }

    public String getBarcode() {
        return barcode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getImageId() {
        return imageId;
    }
}

/*
 * One image record as listed in AiImageResponse rows: a delete flag, an image id, a collecting
 * user id, a feature string and a barcode. Only feature has a setter. collectUserId is a boxed
 * Integer that may be null, while isDelete defaults to 0.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiImageCloud implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isDelete;
    private String imageId;
    private Integer collectUserId;
    private String feature;
    private String barcode;

    public int getIsDelete() {
        return isDelete;
    }

    public String getImageId() {
        return imageId;
    }

    public Integer getCollectUserId() {
        return collectUserId;
    }

    public String getFeature() {
        return feature;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }
}

/*
 * Holds an image URL and a remark, both set only by the two-argument constructor and read through
 * getters; no method here changes them afterwards.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DiscardProductImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageUrl;
    private String remark;

    /**
     * Leaves both fields null, and no setter exists to fill them later.
     */
    public DiscardProductImage() {
    }

    public DiscardProductImage(String imageUrl, String remark) {
        this.imageUrl = imageUrl;
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRemark() {
        return remark;
    }
}

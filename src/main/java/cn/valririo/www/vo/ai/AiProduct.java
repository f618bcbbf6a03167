/*
 * One product proposed by AI detection: the SdkProduct it maps to, its category and original
 * category, a confidence score, the source picture id, and a per-instance matchKey, all
 * serializable with plain accessors.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.AmountUtil;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;

/**
 * ai识别的商品，携带置信度
 */
public class AiProduct implements Serializable {
    private String category;
    private SdkProduct sdkProduct;
    /**
     * No range is enforced; the field keeps whatever value the setter receives.
     */
    private float confidence;
    private String pictureId;

    /**
     * Set independently of category; nothing here keeps the two in step.
     */
    private String originalCategory;

    private String matchKey;

    public String getCategory() {
        return category;
    }

    public float getConfidence() {
        return confidence;
    }

    public String getMatchKey() {
        return matchKey;
    }

    public String getOriginalCategory() {
        return originalCategory;
    }

    public String getPictureId() {
        return pictureId;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    {
        // The instance initializer runs on every construction, giving each object a key of
        // AmountUtil.randomString(32) followed by the current time in milliseconds. Java
        // deserialization does not run it, so a deserialized object keeps its stored key.
        matchKey = AmountUtil.randomString(32) + System.currentTimeMillis();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    public void setOriginalCategory(String originalCategory) {
        this.originalCategory = originalCategory;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    @Override
    public String toString() {
        return "AiProduct{" +
                "category='" + category + '\'' +
                ", sdkProduct=" + sdkProduct +
                ", confidence=" + confidence +
                ", pictureId='" + pictureId + '\'' +
                ", originalCategory='" + originalCategory + '\'' +
                ", matchKey='" + matchKey + '\'' +
                '}';
    }
}

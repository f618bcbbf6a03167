/*
 * Serializable pairing of one detected location with its list of product matches, where
 * getCandidateProducts treats the first entry apart from the rest.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.util.List;

public class AiDetectResult implements Serializable {
    private AiLocation location;
    private List<AiProduct> aiProducts;

    public AiDetectResult(AiLocation location, List<AiProduct> aiProducts) {
        this.location = location;
        this.aiProducts = aiProducts;
    }

    /**
     * Returns every entry after the first as a subList view backed by aiProducts, so a list of
     * three gives its last two. A null, empty or one-element list gives null, not an empty list.
     */
    public List<AiProduct> getCandidateProducts() {
        if (ListUtil.isNotEmpty(aiProducts) && aiProducts.size() > 1) {
            return aiProducts.subList(1, aiProducts.size());
        }
        return null;
    }

    public List<AiProduct> getAiProducts() {
        return aiProducts;
    }

    public AiLocation getLocation() {
        return location;
    }

    public void setAiProducts(List<AiProduct> aiProducts) {
        this.aiProducts = aiProducts;
    }

    public void setLocation(AiLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "AiDetectResult{" +
                "location=" + location +
                ", aiProducts=" + aiProducts +
                '}';
    }
}

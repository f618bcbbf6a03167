package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class SimilarityData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Squared distance of the recognised scores to the stored ones: smaller is closer. */
    public double similarity;
    /** The product (barcode) the stored mapping points at. */
    public String clickResult;

    public SimilarityData() {
    }

    public SimilarityData(double similarity, String clickResult) {
        this.similarity = similarity;
        this.clickResult = clickResult;
    }
}

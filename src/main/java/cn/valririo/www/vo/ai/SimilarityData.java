package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class SimilarityData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String similarity;

    public SimilarityData() {
    }

    public SimilarityData(double arg0, String arg1) {
    }
}

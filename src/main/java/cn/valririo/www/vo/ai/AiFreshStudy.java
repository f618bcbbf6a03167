package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiFreshStudy implements Serializable {
    private static final long serialVersionUID = 1L;

    private String aiFreshTwoResult;

    public String getAiFreshTwoResult() {
        return aiFreshTwoResult;
    }
}

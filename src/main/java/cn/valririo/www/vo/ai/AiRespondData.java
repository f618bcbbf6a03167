/*
 * Wraps one AiRegister result in a single object that can be returned and serialised as a
 * response.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRespondData implements Serializable {
    private static final long serialVersionUID = 1L;

    private AiRegister result;

    public AiRespondData(AiRegister result) {
        this.result = result;
    }

    public AiRegister getResult() {
        return result;
    }
}

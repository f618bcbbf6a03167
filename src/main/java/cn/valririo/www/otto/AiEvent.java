/*
 * Carries no data, so instances built by either constructor are identical in content.
 */
package cn.valririo.www.otto;

import java.io.Serializable;

public class AiEvent implements Serializable {
    private static final long serialVersionUID = 1L;


    public AiEvent() {
    }

    public AiEvent(int arg0) {
    }
}

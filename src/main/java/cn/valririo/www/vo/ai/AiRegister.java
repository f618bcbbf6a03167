/*
 * Immutable: the picture id is set once in the constructor and never changes, and null is accepted
 * as given.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRegister implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The registered picture's id ("barcode&..."). */
    private final String picture;

    public AiRegister(String picture) {
        this.picture = picture;
    }

    public String getPicture() {
        return picture;
    }
}

/*
 * Holds a long uid and an image path with getters only; unset, they read 0 and null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class EditProductImageResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String imagePath;

    public long getUid() {
        return uid;
    }

    public String getImagePath() {
        return imagePath;
    }
}

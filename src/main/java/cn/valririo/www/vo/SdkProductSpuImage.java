/*
 * Holds one picture of a product SPU: a cover flag, a path, a uid, an order index and the SPU
 * string, serializable with a fixed version id. The eight-argument constructor sets isCover, path
 * and orderIndex. uid has only a getter and spu only a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductSpuImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isCover;
    private String path;
    /**
     * A boxed Long whose default is null, so callers that unbox getUid() must check for null
     * first.
     */
    private Long uid;
    private int orderIndex;

    private String spu;

    /** The goods number (SPU) the picture belongs to. */
    public void setSpu(String spu) {
        this.spu = spu;
    }

    public SdkProductSpuImage() {
    }

    public SdkProductSpuImage(int isCover, long arg1, String path, int orderIndex, String arg4, int arg5, String arg6, String arg7) {
        this.isCover = isCover;
        this.path = path;
        this.orderIndex = orderIndex;
    }

    public int getIsCover() {
        return isCover;
    }

    public String getPath() {
        return path;
    }

    public Long getUid() {
        return uid;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }
}

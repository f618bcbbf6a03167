/*
 * Holds one product picture to upload, with a colour number, a save path, a path and an integer
 * cover flag, each read and written through plain accessors. The fixed serialVersionUID keeps
 * stored or sent copies compatible while the fields stay the same.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImageUpload implements Serializable {
    private static final long serialVersionUID = 1L;

    private String colorNumber;
    private String savePath;
    private int isCover;
    private String path;

    public String getColorNumber() {
        return colorNumber;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getIsCover() {
        return isCover;
    }

    public String getPath() {
        return path;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setColorNumber(String colorNumber) {
        this.colorNumber = colorNumber;
    }
}

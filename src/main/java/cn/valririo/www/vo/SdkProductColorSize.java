/*
 * Describes one colour or size option, told apart by type, with its number and name and the image
 * changes for it: images already stored, paths to add, images to delete and a cover image path.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductColorSize implements Serializable {
    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    private boolean unRemove;
    /**
     * The image lists have no default and stay null until set; of them, only existImages has a
     * setter here.
     */
    private List<SdkProductImage> existImages;
    private List<String> addImagePaths;
    private String coverImagePath;
    private List<SdkProductImage> delImages;
    /** 1 a colour, 2 a size. */
    private int type;

    /**
     * Leaves type at 0, which is neither a colour nor a size.
     */
    public SdkProductColorSize() {
    }

    /** A colour (type 1) or size (type 2): its number and name. */
    public SdkProductColorSize(int type, String number, String name) {
        this.type = type;
        this.number = number;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public List<SdkProductImage> getExistImages() {
        return existImages;
    }

    public List<String> getAddImagePaths() {
        return addImagePaths;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public List<SdkProductImage> getDelImages() {
        return delImages;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }

    public void setExistImages(List<SdkProductImage> existImages) {
        this.existImages = existImages;
    }
}

/*
 * Describes one package label layout: its width, height, gap and margin, a reverse flag, and the
 * list of text fields the label carries. Only uid and index_ have setters. The dimensions, the
 * reverse flag and the text list have getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/** A package label mode, chosen by its index. */
public class PackageLabelMode implements Serializable {
    private long uid;
    private int index_;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getIndex_() {
        return index_;
    }

    public void setIndex_(int index_) {
        this.index_ = index_;
    }

    private int gap;

    private int height;

    private int margin;

    private int width;

    /**
     * A primitive boolean, so it reads false when unset.
     */
    private boolean reverse;

    /**
     * Each entry says whether one text field is enabled and what it prints. No default list is
     * created, so this is null until filled.
     */
    private List<PackageLabelText> packageLabelTexts;

    public int getGap() {
        return gap;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getWidth() {
        return width;
    }

    public boolean getReverse() {
        return reverse;
    }

    public List<PackageLabelText> getPackageLabelTexts() {
        return packageLabelTexts;
    }
}

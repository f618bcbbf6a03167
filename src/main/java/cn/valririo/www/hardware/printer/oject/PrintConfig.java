/*
 * Serializable value object holding print layout settings: text sections, a copy count, paper
 * dimensions and a timestamp. It has only plain accessors, with no validation and no defaults
 * beyond Java's null and zero, so callers must supply every value that matters.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

public class PrintConfig implements Serializable{

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible field
     * changes. Changing it makes those stored instances fail to deserialize.
     */
    private static final long serialVersionUID = -2676103817060845214L;

    private String title;
    private String footer;
    private long timestamp;
    /**
     * Not range-checked, so zero or negative values pass through to whatever reads them.
     */
    private int copies;
    private String subtitle;
    private String footnote;
    private String header;
    private int height;
    private int width;

    public String getTitle() {
        return title;
    }

    public String getFooter() {
        return footer;
    }

    public int getCopies() {
        return copies;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFootnote() {
        return footnote;
    }

    public String getHeader() {
        return header;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * One key and text entry of a price label print. The key has a getter only, while the text has a
 * setter only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PriceLabelPrintItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setText(String text) {
        this.text = text;
    }
}

/*
 * Describes a group of items with display flags, where each SubItem has its own type, name and
 * flags. Every field is public and there are no methods, so code reads and sets them directly.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class HandoverData implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<HandoverData.SubItem> items;
    public boolean isVisiable;
    public Integer bigType;
    public String name;
    public boolean noPrintWhenZero;
    public boolean zeroHide;
    public boolean hideWhenZero;

    public static class SubItem implements Serializable {
        public Integer subType;
        public String name;
        /**
         * isVisiable, noPrintWhenZero and hideWhenZero are Boolean wrappers here, unlike the outer
         * booleans, so they can be null, and unboxing a null one throws NullPointerException.
         */
        public Boolean isVisiable;
        public Boolean noPrintWhenZero;
        public boolean zeroHide;
        public Boolean hideWhenZero;
    }
}

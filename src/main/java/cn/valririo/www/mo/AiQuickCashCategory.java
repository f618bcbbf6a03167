/*
 * A named category with a uid and an ordering value, kept as a plain serializable bean with no
 * logic.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiQuickCashCategory implements Serializable {
    private long uid;
    private String name;
    /**
     * The ordering value is 0 until set; this class never sorts by it.
     */
    private int categoryOrder;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }
}

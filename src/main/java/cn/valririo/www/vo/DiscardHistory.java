package cn.valririo.www.vo;

import cn.valririo.www.mo.Product;
import java.io.Serializable;
import java.util.List;

public class DiscardHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DiscardItem> items;
    private String remarks;
    private Integer id;
    private long cashierUid;
    private int status;
    /** Id of the discard record this one was made from (null or 0: none). */
    private Integer originalDiscardInventoryId;

    public List<DiscardItem> getItems() {
        return items;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getId() {
        return id;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public int getStatus() {
        return status;
    }

    public DiscardHistory copy() {
        return Product.deepCopy(this);
    }

    /** True when this record is linked to an original discard record (such a record is not modified). */
    public boolean hasOriginalDiscardInventoryLink() {
        return originalDiscardInventoryId != null && originalDiscardInventoryId > 0;
    }
}

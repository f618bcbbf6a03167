/*
 * Describes one item of a promotion product selection rule under productSelectionRuleUid: an
 * entityType and entityKey, an includeType and a group. Only entityType has a getter; the other
 * fields are set through setters and carried by serialization.
 */
package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

public class SyncPromotionProductSelectionRuleItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityType;
    private int id;
    private long uid;
    private int userId;
    private long productSelectionRuleUid;
    private long entityKey;
    private int includeType;
    /**
     * group is the only boxed field, so it stays null until setGroup is called with a value.
     */
    private Integer group;

    public String getEntityType() {
        return entityType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }

    public void setGroup(Integer group) {
        this.group = group;
    }
}

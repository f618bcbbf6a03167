/*
 * Holds one configuration group for product request permissions: its uid, name, owning user, id,
 * sort position and whether it may be deleted. No equals or hashCode override exists, so instances
 * compare by identity.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.allocationPlan;

import java.io.Serializable;

/**
 * 产品申请单_人员权限_配置组
 */
public class ErpProductRequestTemplateGroupResponseDTO implements Serializable {

    /**
     * 配置组uid
     */
    private Long uid;

    /**
     * 组名称
     */
    private String name;

    /**
     * 用户Id
     */
    private Long userId;

    /**
     * id
     */
    private Integer id;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 是否可以删除
     */
    private Boolean canDelete;

    /**
     * canDelete is a boxed Boolean and is null until set; unboxing it into a boolean at that point
     * would throw NullPointerException.
     */
    public Boolean getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * arriveDate and confirmListener have setters but no getters in this class.
     */
    private String arriveDate;

    private String confirmListener;

    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public void setConfirmListener(String confirmListener) {
        this.confirmListener = confirmListener;
    }
}

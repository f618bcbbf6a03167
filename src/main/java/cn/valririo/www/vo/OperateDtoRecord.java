package cn.valririo.www.vo;

import java.io.Serializable;

public class OperateDtoRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private long hangOrderUid;
    private long updateCashierUid;
    private String updateDateTime;
    private String operateRemark;
    private boolean cancelItemUidSet;
    private String addItems;
    private int type;
    private String items;
    private int uploadCount;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public long getUpdateCashierUid() {
        return updateCashierUid;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public String getOperateRemark() {
        return operateRemark;
    }

    public boolean getCancelItemUidSet() {
        return cancelItemUidSet;
    }

    public String getAddItems() {
        return addItems;
    }

    public int getType() {
        return type;
    }

    public String getItems() {
        return items;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setUpdateCashierUid(long updateCashierUid) {
        this.updateCashierUid = updateCashierUid;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }

    public void setOperateRemark(String operateRemark) {
        this.operateRemark = operateRemark;
    }

    public void setCancelItemUidSet(boolean cancelItemUidSet) {
        this.cancelItemUidSet = cancelItemUidSet;
    }

    public void setAddItems(String addItems) {
        this.addItems = addItems;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setItems(String items) {
        this.items = items;
    }
}

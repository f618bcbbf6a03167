/*
 * Records one change of reserved (occupied) stock for a product, tied to an order by its type and
 * serial number. The change amount is a BigDecimal, and the operation, order type and state are
 * bare int codes whose meanings are not defined here. Instances are built empty and filled by
 * setters, or in one go by the all-fields constructor.
 */
package cn.valririo.www.hostclient.objects;

import java.math.BigDecimal;

import java.io.Serializable;

public class ProductStockOccupationDetail implements Serializable {
    /**
     * Fixed version id, so serialized copies stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private long productUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * Batch number of the stock, as text. Note the capitalised "NO" in the getter and setter names
     * when mapping by name.
     */
    private String batchNO;

    public String getBatchNO() {
        return batchNO;
    }

    public void setBatchNO(String batchNO) {
        this.batchNO = batchNO;
    }

    /**
     * operationType, orderType and state are all plain ints with no enum or range check, so any
     * value is accepted.
     */
    private int operationType;

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    private int orderType;

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    /**
     * Together with orderType, this identifies the order that caused the occupation.
     */
    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * Signed or unsigned is up to the caller; nothing here enforces a sign or scale.
     */
    private BigDecimal stockChangeNum;

    public BigDecimal getStockChangeNum() {
        return stockChangeNum;
    }

    public void setStockChangeNum(BigDecimal stockChangeNum) {
        this.stockChangeNum = stockChangeNum;
    }

    private String createDatetime;

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * No-arg constructor, needed by frameworks that build the object and then call setters.
     */
    public ProductStockOccupationDetail() {
    }

    /**
     * Arguments follow the field declaration order. Three adjacent ints (operationType, orderType)
     * and the final state int are easy to swap by mistake, since the compiler cannot tell them
     * apart.
     */
    public ProductStockOccupationDetail(long uid, int userId, long productUid, String batchNO, int operationType, int orderType, String orderSn, BigDecimal stockChangeNum, String createDatetime, int state) {
        this.uid = uid;
        this.userId = userId;
        this.productUid = productUid;
        this.batchNO = batchNO;
        this.operationType = operationType;
        this.orderType = orderType;
        this.orderSn = orderSn;
        this.stockChangeNum = stockChangeNum;
        this.createDatetime = createDatetime;
        this.state = state;
    }
}

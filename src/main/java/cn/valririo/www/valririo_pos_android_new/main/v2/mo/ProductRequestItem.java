/*
 * Describes one line of a request: the product and unit it names, its barcode and display name,
 * planned and actual quantities, current and original unit prices, an optional gift unit with its
 * quantity, and a flag for lines added by hand. Every method is a plain accessor with no checks.
 * Unlike ProductRequest it overrides neither equals nor hashCode, so two lines compare equal only
 * when they are the same object, even if their id values match.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductRequestItem implements Serializable {

    /**
     * giftProductUnitUid and giftUnitQuantity are independent; setting one does not set or clear
     * the other.
     */
    private Long giftProductUnitUid;
    private BigDecimal giftUnitQuantity;
    private Integer id;
    private boolean isManualAdd = false; //标记是否手动新增
    /**
     * Kept alongside productUnitPrice; neither is derived from the other here, so callers set
     * both.
     */
    private BigDecimal originProductUnitPrice;
    private Integer outWarehouseUserId; //出库仓库
    /**
     * planQuantity and quantity are separate nullable BigDecimals with no rule tying one to the
     * other in this class.
     */
    private BigDecimal planQuantity;
    private String productBarcode;
    private String productName;
    /**
     * An Integer, the same type as ProductRequest's id; nothing here checks that it matches the
     * request holding this item in its list.
     */
    private Integer productRequestId;
    private Long productUid;
    private String productUnitName;
    private BigDecimal productUnitPrice;
    private Long productUnitUid;
    private BigDecimal quantity;
    private String remark;
    private Long supplierUid;
    private Integer userId;


    public Long getGiftProductUnitUid() {
        return giftProductUnitUid;
    }

    public BigDecimal getGiftUnitQuantity() {
        return giftUnitQuantity;
    }

    public Integer getId() {
        return id;
    }

    public BigDecimal getOriginProductUnitPrice() {
        return originProductUnitPrice;
    }

    public Integer getOutWarehouseUserId() {
        return outWarehouseUserId;
    }

    public BigDecimal getPlanQuantity() {
        return planQuantity;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductName() {
        return productName;
    }

    public Integer getProductRequestId() {
        return productRequestId;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * The getter and setter follow the boolean bean pattern, so bean-based tools see a property
     * named manualAdd while field-based serializers see isManualAdd.
     */
    public boolean isManualAdd() {
        return isManualAdd;
    }

    public void setGiftProductUnitUid(Long giftProductUnitUid) {
        this.giftProductUnitUid = giftProductUnitUid;
    }

    public void setGiftUnitQuantity(BigDecimal giftUnitQuantity) {
        this.giftUnitQuantity = giftUnitQuantity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Assigns the field without this., which works because the parameter is named manualAdd and
     * does not shadow isManualAdd.
     */
    public void setManualAdd(boolean manualAdd) {
        isManualAdd = manualAdd;
    }

    public void setOriginProductUnitPrice(BigDecimal originProductUnitPrice) {
        this.originProductUnitPrice = originProductUnitPrice;
    }

    public void setOutWarehouseUserId(Integer outWarehouseUserId) {
        this.outWarehouseUserId = outWarehouseUserId;
    }

    public void setPlanQuantity(BigDecimal planQuantity) {
        this.planQuantity = planQuantity;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductRequestId(Integer productRequestId) {
        this.productRequestId = productRequestId;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}

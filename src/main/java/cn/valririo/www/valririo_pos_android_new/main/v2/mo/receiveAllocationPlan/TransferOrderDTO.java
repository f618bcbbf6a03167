/*
 * Serializable data holder for one transfer order between departments: bill number, purchase
 * amount, confirmation fields, outgoing and incoming department users, product-kind counts, status
 * code and text, remarks and the next stock-flow id. It has no equals or hashCode, so two
 * instances compare by reference only. Getters return stored values as they are, except that a
 * null outgoing department user name is turned into an empty string. Three trailing int fields can
 * be read but not set through this class.
 */
package cn.valririo.www.valririo_pos_android_new.main.v2.mo.receiveAllocationPlan;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransferOrderDTO implements Serializable {
    /**
     * The kind counts and the status code are primitive ints, so an unset value reads as 0, while
     * Integer fields such as id and the confirmation values stay null until set.
     */
    private int allocatedKindQuantity;
    private String billNO;
    private BigDecimal buyAmount;
    private Integer confirmed;
    private Integer confirmedIn;
    /**
     * Times are kept as plain strings, with no parsing or format check in this class.
     */
    private String confirmedTime;
    private String createdDateTime;
    /**
     * generalStatus is a numeric code and generalStatusText a separate string; setting one never
     * updates the other.
     */
    private int generalStatus;
    private String generalStatusText;
    private Integer id;
    private Integer inDepartmentUserId;
    private String inDepartmentUserName;
    /**
     * Boxed, so a missing next stock-flow id stays null rather than 0; callers must check it
     * before unboxing.
     */
    private Integer nextStockFlowId;
    private Integer outDepartmentUserId;
    private String outDepartmentUserName;
    private int productKindQuantity;
    private String remarks;
    private Integer stockflowTypeNumber;

    /**
     * Null is replaced by an empty string and kept in the field, so callers never get null here;
     * the incoming department name getter has no such guard and can return null.
     */
    public String getOutDepartmentUserName() {
        if (this.outDepartmentUserName == null) {
            this.outDepartmentUserName = "";
        }
        return this.outDepartmentUserName;
    }

    public int getAllocatedKindQuantity() {
        return this.allocatedKindQuantity;
    }

    public String getBillNO() {
        return this.billNO;
    }

    public BigDecimal getBuyAmount() {
        return this.buyAmount;
    }

    public Integer getConfirmed() {
        return this.confirmed;
    }

    public Integer getConfirmedIn() {
        return this.confirmedIn;
    }

    public String getConfirmedTime() {
        return this.confirmedTime;
    }

    public String getCreatedDateTime() {
        return this.createdDateTime;
    }

    public int getGeneralStatus() {
        return this.generalStatus;
    }

    public String getGeneralStatusText() {
        return this.generalStatusText;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getInDepartmentUserId() {
        return this.inDepartmentUserId;
    }

    public String getInDepartmentUserName() {
        return this.inDepartmentUserName;
    }

    public Integer getNextStockFlowId() {
        return this.nextStockFlowId;
    }

    public Integer getOutDepartmentUserId() {
        return this.outDepartmentUserId;
    }

    public int getProductKindQuantity() {
        return this.productKindQuantity;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public Integer getStockflowTypeNumber() {
        return this.stockflowTypeNumber;
    }

    public void setAllocatedKindQuantity(int allocatedKindQuantity) {
        this.allocatedKindQuantity = allocatedKindQuantity;
    }

    public void setBillNO(String billNO) {
        this.billNO = billNO;
    }

    public void setBuyAmount(BigDecimal buyAmount) {
        this.buyAmount = buyAmount;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public void setConfirmedIn(Integer confirmedIn) {
        this.confirmedIn = confirmedIn;
    }

    public void setConfirmedTime(String confirmedTime) {
        this.confirmedTime = confirmedTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setGeneralStatus(int generalStatus) {
        this.generalStatus = generalStatus;
    }

    public void setGeneralStatusText(String generalStatusText) {
        this.generalStatusText = generalStatusText;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInDepartmentUserId(Integer inDepartmentUserId) {
        this.inDepartmentUserId = inDepartmentUserId;
    }

    public void setInDepartmentUserName(String inDepartmentUserName) {
        this.inDepartmentUserName = inDepartmentUserName;
    }

    public void setNextStockFlowId(Integer nextStockFlowId) {
        this.nextStockFlowId = nextStockFlowId;
    }

    public void setOutDepartmentUserId(Integer outDepartmentUserId) {
        this.outDepartmentUserId = outDepartmentUserId;
    }

    public void setOutDepartmentUserName(String outDepartmentUserName) {
        this.outDepartmentUserName = outDepartmentUserName;
    }

    public void setProductKindQuantity(int productKindQuantity) {
        this.productKindQuantity = productKindQuantity;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStockflowTypeNumber(Integer stockflowTypeNumber) {
        this.stockflowTypeNumber = stockflowTypeNumber;
    }

    /**
     * These three ints have getters only and nothing in this class assigns them, so a newly
     * constructed instance reports 0 for each.
     */
    private int flow_in_tv;

    private int go_refresh_tv;

    private int status_all_tv;

    public int getFlow_in_tv() {
        return flow_in_tv;
    }

    public int getGo_refresh_tv() {
        return go_refresh_tv;
    }

    public int getStatus_all_tv() {
        return status_all_tv;
    }
}

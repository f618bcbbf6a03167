/*
 * Models one production work sheet: its ids, bill number and dates, its state, products and
 * materials, temperature and humidity, the flags that steer what a screen offers, and the feeding,
 * discard and production logs. Most fields are received once and only read afterwards. The
 * exceptions are workState, processHandover and the four log lists, which have setters so a caller
 * can change the state or replace the logs after the sheet is built. needFlowInExt turns the
 * nullable needFlowIn setting into a plain boolean.
 */
package cn.valririo.www.mo.process.v1;

import cn.valririo.www.mo.process.DiscardInventoryResponseDTO;
import cn.valririo.www.mo.process.MaterialsFeedingResponseDTO;
import cn.valririo.www.mo.process.ProcessHandoverVo;
import cn.valririo.www.mo.process.ProcessOrderItemProductionResponseDTO;
import cn.valririo.www.mo.process.v1.enumerate.WorkState;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class WorkSheet implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal costMinute;
    /**
     * ProcessOrderProductDTO comes from the kdsV2Process package, while materialList uses the
     * process package's ProcessOrderMaterialDTO. Both are written fully qualified, so check the
     * package when changing either type.
     */
    private List<cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO> productList;
    private List<BigDecimal> feedingRulesList;
    /**
     * id is a nullable Long, while uid, erpProcessUid and bomInfoUid are primitive longs that read
     * as 0 when absent.
     */
    private Long id;
    /**
     * orderType and transferState are ints that default to 0, and the class gives no meaning to
     * their values.
     */
    private int orderType;
    private long erpProcessUid;
    private long uid;
    private String billNo;
    private String createDate;
    /**
     * Null until received or set. Its code is the numeric state the server uses, e.g.
     * ProcessingWork has code 1 and FinishWork code 2.
     */
    private WorkState workState;
    private List<cn.valririo.www.mo.process.ProcessOrderMaterialDTO> materialList;
    private boolean showAdjustingFeeding;
    private boolean enableMultipleTransfer;
    private boolean feeding;
    private BigDecimal temperature;
    private BigDecimal humidity;
    private String erpProcessName;
    private ProcessHandoverVo processHandover;
    private Integer recordProduceStaff;
    private String schedulingDateStr;
    private List<MaterialsFeedingResponseDTO> materialFeedingLogList;
    private List<DiscardInventoryResponseDTO> materialDiscardLogList;
    private boolean lastProcess;
    private boolean multipleTransfer;
    private List<ProcessOrderItemProductionResponseDTO> productionLogList;
    private List<DiscardInventoryResponseDTO> productionDiscardLogList;
    /**
     * bomInfoUserId is boxed and may be null, unlike bomInfoUid beside it.
     */
    private Integer bomInfoUserId;
    private long bomInfoUid;
    private boolean overdue;
    private int transferState;
    private boolean showPrint;
    private boolean quickCompleted;
    /**
     * A BigDecimal that is null when no stock was supplied.
     */
    private BigDecimal workshopStock;
    /** The process is set to put its output into the production warehouse (flow-in) outside the last step. */
    private Boolean needFlowIn;

    public BigDecimal getCostMinute() {
        return costMinute;
    }

    public List<cn.valririo.www.mo.kdsV2Process.ProcessOrderProductDTO> getProductList() {
        return productList;
    }

    public List<BigDecimal> getFeedingRulesList() {
        return feedingRulesList;
    }

    public Long getId() {
        return id;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getErpProcessUid() {
        return erpProcessUid;
    }

    public long getUid() {
        return uid;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public WorkState getWorkState() {
        return workState;
    }

    public List<cn.valririo.www.mo.process.ProcessOrderMaterialDTO> getMaterialList() {
        return materialList;
    }

    public boolean getShowAdjustingFeeding() {
        return showAdjustingFeeding;
    }

    public boolean getEnableMultipleTransfer() {
        return enableMultipleTransfer;
    }

    public boolean getFeeding() {
        return feeding;
    }

    public BigDecimal getTemperature() {
        return temperature;
    }

    public BigDecimal getHumidity() {
        return humidity;
    }

    public String getErpProcessName() {
        return erpProcessName;
    }

    public ProcessHandoverVo getProcessHandover() {
        return processHandover;
    }

    public Integer getRecordProduceStaff() {
        return recordProduceStaff;
    }

    public String getSchedulingDateStr() {
        return schedulingDateStr;
    }

    public List<MaterialsFeedingResponseDTO> getMaterialFeedingLogList() {
        return materialFeedingLogList;
    }

    public List<DiscardInventoryResponseDTO> getMaterialDiscardLogList() {
        return materialDiscardLogList;
    }

    /**
     * lastProcess and quickCompleted are read through is-prefixed getters, while the other boolean
     * flags use get-prefixed ones.
     */
    public boolean isLastProcess() {
        return lastProcess;
    }

    public boolean getMultipleTransfer() {
        return multipleTransfer;
    }

    public List<ProcessOrderItemProductionResponseDTO> getProductionLogList() {
        return productionLogList;
    }

    public List<DiscardInventoryResponseDTO> getProductionDiscardLogList() {
        return productionDiscardLogList;
    }

    public Integer getBomInfoUserId() {
        return bomInfoUserId;
    }

    public long getBomInfoUid() {
        return bomInfoUid;
    }

    public boolean getOverdue() {
        return overdue;
    }

    public int getTransferState() {
        return transferState;
    }

    public boolean getShowPrint() {
        return showPrint;
    }

    public boolean isQuickCompleted() {
        return quickCompleted;
    }

    public BigDecimal getWorkshopStock() {
        return workshopStock;
    }

    /**
     * Changes only workState; no other field, such as the logs or the flags, is adjusted to match.
     */
    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public void setProcessHandover(ProcessHandoverVo processHandover) {
        this.processHandover = processHandover;
    }

    /**
     * This and the other log setters store the given list by reference; passing null makes the
     * matching getter return null.
     */
    public void setMaterialFeedingLogList(List<MaterialsFeedingResponseDTO> materialFeedingLogList) {
        this.materialFeedingLogList = materialFeedingLogList;
    }

    public void setMaterialDiscardLogList(List<DiscardInventoryResponseDTO> materialDiscardLogList) {
        this.materialDiscardLogList = materialDiscardLogList;
    }

    public void setProductionLogList(List<ProcessOrderItemProductionResponseDTO> productionLogList) {
        this.productionLogList = productionLogList;
    }

    public void setProductionDiscardLogList(List<DiscardInventoryResponseDTO> productionDiscardLogList) {
        this.productionDiscardLogList = productionDiscardLogList;
    }

    /** Flow-in to the production warehouse is required by the process's setting (needFlowIn). */
    public boolean needFlowInExt() {
        // Boolean.TRUE.equals handles null without unboxing: a missing setting (null) and false
        // both yield false, and only an explicit true yields true.
        return Boolean.TRUE.equals(needFlowIn);
    }
}

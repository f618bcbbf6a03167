/*
 * Holds one kitchen order: ids, state ints, names, times kept as strings, pickup and reservation
 * contact data, money amounts as BigDecimal, and the list of KitchenProductItem lines. The long
 * constructor fills 47 fields from positional arguments. The other ten (kitchenOrderEditState,
 * sysAppointmentNo, isDine, v2_state, deliveryType, receiptPrintCount, the two StayTime ints,
 * deliveryTime and tableUid) can be set afterwards, and only through their setters. None of the 47
 * constructor fields has a setter, so those values are fixed once the object is built.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KitchenOrderMo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is an int while uid, uniqueUid and markNo are longs; the constructor takes them in a
     * different order from this list, so check positions when adding or moving a parameter.
     */
    private int id;
    private String uniqueAppId;
    private long markNo;
    private long uid;
    private long appointmentUid;
    private int orderState;
    private long uniqueUid;
    private String cashierName;
    private String numberName;
    private String orderType;
    /**
     * Boxed, yet the long constructor takes an int, so the field is never null after that
     * constructor and only the no-arg one leaves it null; orderId works the same way.
     */
    private Integer mealnoticeId;
    private String datetime;
    private String startTime;
    private String finishTime;
    private String CID;
    private String edition;
    private String remarks;
    private String warnMessage;
    /**
     * Read through getIsCalled() rather than isCalled(); there is no setter, so the value is fixed
     * after construction.
     */
    private boolean isCalled;
    private String kdsLocalName;
    private Integer orderId;
    private String reservationTime;
    private String orderNo;
    private String daySeq;
    private String orderSource;
    private String orderSn;
    private String webOrderNo;
    private String account;
    private long queuingNumberUid;
    private long crossStorePrintInfoUid;
    private long crossStoreFromUserId;
    private String storeName;
    private String pickupStoreName;
    private String pickerTel;
    private String reservationTel;
    private String pickerName;
    private int operatingStatus;
    private String appointmentOrderNO;
    private int takeType;
    private String takeMsg;
    /**
     * The three amounts are stored as given; nothing here checks how realAmount relates to
     * totalAmount and discountAmount, and any of them may be null.
     */
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private BigDecimal realAmount;
    private String storeTel;
    private String storeAddress;
    private int isEditReservationOrder;
    /**
     * KitchenOrderEditState declares no fields beyond its serialVersionUID, so this reference
     * carries only whether one is set; it is null by default. It and the fields down to tableUid
     * are not constructor arguments.
     */
    private KitchenOrderEditState kitchenOrderEditState;
    private String sysAppointmentNo;
    private int isDine;
    private int v2_state;
    private int deliveryType;
    private int receiptPrintCount;
    private int prepareTvMarkNoStayTime;
    private int waitGetTvMarkNoStayTime;
    private String deliveryTime;
    private long tableUid;
    /**
     * Holds the very list passed to the constructor, not a copy, and getProductItems returns that
     * same list, so edits made on either side show in this order.
     */
    private List<KitchenProductItem> productItems;

    /**
     * Leaves every field at its default: references null, numbers 0 and isCalled false.
     */
    public KitchenOrderMo() {
    }

    /** The columns of a kitchenOrder row, in the order KitchenOrderDao reads them. */
    public KitchenOrderMo(int id, long uniqueUid, String cashierName, long uid, String numberName, String orderType, int mealnoticeId, String datetime, int orderState, long markNo, String startTime, String finishTime, ArrayList<KitchenProductItem> productItems, String CID, String edition, String remarks, String warnMessage, boolean isCalled, String uniqueAppId, String kdsLocalName, int orderId, String reservationTime, String orderNo, String daySeq, String orderSource, String orderSn, String webOrderNo, String account, long queuingNumberUid, long crossStorePrintInfoUid, long crossStoreFromUserId, String storeName, String pickupStoreName, String pickerTel, String reservationTel, long appointmentUid, String pickerName, int operatingStatus, String appointmentOrderNO, int takeType, String takeMsg, BigDecimal totalAmount, BigDecimal discountAmount, BigDecimal realAmount, String storeTel, String storeAddress, int isEditReservationOrder) {
        this.id = id;
        this.uniqueUid = uniqueUid;
        this.cashierName = cashierName;
        this.uid = uid;
        this.numberName = numberName;
        this.orderType = orderType;
        // The int argument is boxed here, so mealnoticeId is non-null whatever value is passed,
        // e.g. 0 becomes Integer 0.
        this.mealnoticeId = mealnoticeId;
        this.datetime = datetime;
        this.orderState = orderState;
        this.markNo = markNo;
        this.startTime = startTime;
        this.finishTime = finishTime;
        // There is no null check: a null list is kept, and getProductItems will then return null.
        this.productItems = productItems;
        this.CID = CID;
        this.edition = edition;
        this.remarks = remarks;
        this.warnMessage = warnMessage;
        this.isCalled = isCalled;
        this.uniqueAppId = uniqueAppId;
        this.kdsLocalName = kdsLocalName;
        // Boxed the same way as mealnoticeId, so orderId is never null after this constructor.
        this.orderId = orderId;
        this.reservationTime = reservationTime;
        this.orderNo = orderNo;
        this.daySeq = daySeq;
        this.orderSource = orderSource;
        this.orderSn = orderSn;
        this.webOrderNo = webOrderNo;
        this.account = account;
        this.queuingNumberUid = queuingNumberUid;
        this.crossStorePrintInfoUid = crossStorePrintInfoUid;
        this.crossStoreFromUserId = crossStoreFromUserId;
        this.storeName = storeName;
        this.pickupStoreName = pickupStoreName;
        this.pickerTel = pickerTel;
        this.reservationTel = reservationTel;
        // appointmentUid comes late in the argument list, far from uid; both are longs, so
        // swapping them compiles without warning.
        this.appointmentUid = appointmentUid;
        this.pickerName = pickerName;
        this.operatingStatus = operatingStatus;
        this.appointmentOrderNO = appointmentOrderNO;
        this.takeType = takeType;
        this.takeMsg = takeMsg;
        // BigDecimal arguments are stored as references, with no scale change or null check.
        this.totalAmount = totalAmount;
        this.discountAmount = discountAmount;
        this.realAmount = realAmount;
        this.storeTel = storeTel;
        this.storeAddress = storeAddress;
        // isEditReservationOrder is the last argument; the ten fields declared right after it
        // (kitchenOrderEditState through tableUid) keep their defaults after this constructor
        // runs.
        this.isEditReservationOrder = isEditReservationOrder;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public long getMarkNo() {
        return markNo;
    }

    public long getUid() {
        return uid;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public int getOrderState() {
        return orderState;
    }

    public long getUniqueUid() {
        return uniqueUid;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getNumberName() {
        return numberName;
    }

    public String getOrderType() {
        return orderType;
    }

    /**
     * Returns the boxed value; callers that unbox it to an int should expect null from an instance
     * built with the no-arg constructor.
     */
    public Integer getMealnoticeId() {
        return mealnoticeId;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getCID() {
        return CID;
    }

    public String getEdition() {
        return edition;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getWarnMessage() {
        return warnMessage;
    }

    public boolean getIsCalled() {
        return isCalled;
    }

    public String getKdsLocalName() {
        return kdsLocalName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public String getAccount() {
        return account;
    }

    public long getQueuingNumberUid() {
        return queuingNumberUid;
    }

    public long getCrossStorePrintInfoUid() {
        return crossStorePrintInfoUid;
    }

    public long getCrossStoreFromUserId() {
        return crossStoreFromUserId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public String getReservationTel() {
        return reservationTel;
    }

    public String getPickerName() {
        return pickerName;
    }

    public int getOperatingStatus() {
        return operatingStatus;
    }

    public String getAppointmentOrderNO() {
        return appointmentOrderNO;
    }

    public int getTakeType() {
        return takeType;
    }

    public String getTakeMsg() {
        return takeMsg;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getRealAmount() {
        return realAmount;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public int getIsEditReservationOrder() {
        return isEditReservationOrder;
    }

    public KitchenOrderEditState getKitchenOrderEditState() {
        return kitchenOrderEditState;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public int getIsDine() {
        return isDine;
    }

    public int getV2_state() {
        return v2_state;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public int getReceiptPrintCount() {
        return receiptPrintCount;
    }

    public int getPrepareTvMarkNoStayTime() {
        return prepareTvMarkNoStayTime;
    }

    public int getWaitGetTvMarkNoStayTime() {
        return waitGetTvMarkNoStayTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public long getTableUid() {
        return tableUid;
    }

    /**
     * Returns the stored list itself, which is null for an instance built with the no-arg
     * constructor.
     */
    public List<KitchenProductItem> getProductItems() {
        return productItems;
    }

    /**
     * Each setter stores its argument as given, with no range or null check.
     */
    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public void setIsDine(int isDine) {
        this.isDine = isDine;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setReceiptPrintCount(int receiptPrintCount) {
        this.receiptPrintCount = receiptPrintCount;
    }

    public void setPrepareTvMarkNoStayTime(int prepareTvMarkNoStayTime) {
        this.prepareTvMarkNoStayTime = prepareTvMarkNoStayTime;
    }

    public void setWaitGetTvMarkNoStayTime(int waitGetTvMarkNoStayTime) {
        this.waitGetTvMarkNoStayTime = waitGetTvMarkNoStayTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Accepts null, which clears the reference.
     */
    public void setKitchenOrderEditState(KitchenOrderEditState kitchenOrderEditState) {
        this.kitchenOrderEditState = kitchenOrderEditState;
    }

    /**
     * tableUid is a primitive, so 0 is both the default and a value that can be stored; nothing
     * here tells the two apart.
     */
    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
}

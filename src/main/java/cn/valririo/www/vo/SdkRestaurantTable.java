/*
 * Models one restaurant table: its identity and area, state codes, amount and count, seating fee,
 * status objects, and combine and payment notes. Tables are ordered by area uid and then by name
 * through compareTo. A table can be duplicated by clone, which copies each field reference, or by
 * deepCopy, which hands it to Product.deepCopy. isHost, sameId, payFlag and paymentInfo can be
 * written but have no getter here, while sameTimeSlotTableStatus, appointmentTableStatus and
 * splitName can be read but are never assigned in this class.
 */
package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.TableStatus;
import java.util.List;
import java.math.BigDecimal;
import java.io.Serializable;
/**
 * A restaurant table and the area it is in.
 */
public class SdkRestaurantTable implements java.io.Serializable, Comparable<SdkRestaurantTable>, Cloneable {

    private long uid;
    private String name;
    private String restaurantAreaName;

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

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    /**
     * First sort key in compareTo, so tables of one area stay together whatever their names.
     */
    private long restaurantAreaUid;

    private int enable;

    private String number;

    private String createdDatetime;

    private String updatedDatetime;

    private int showState;

    private int serviceState;

    /**
     * amount and seatingFee are BigDecimal fields that start null, unlike cnt, which starts at 0.
     */
    private BigDecimal amount;

    private int cnt;

    private String datetime;

    private String showName;

    private String areaSeatingFeeName;

    private TableStatus tableStatus;

    private BigDecimal seatingFee;

    private boolean isHost;

    private String combineMsg;

    private long sameId;

    private int payFlag;

    private String paymentInfo;

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public int getEnable() {
        return enable;
    }

    public String getNumber() {
        return number;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public int getShowState() {
        return showState;
    }

    public int getServiceState() {
        return serviceState;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCnt() {
        return cnt;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getShowName() {
        return showName;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }


    /**
     * No setter in this class assigns these three fields, so a table built here returns null from
     * their getters.
     */
    private List<AppointmentTableStatus> sameTimeSlotTableStatus;

    private AppointmentTableStatus appointmentTableStatus;

    private String splitName;

    public List<AppointmentTableStatus> getSameTimeSlotTableStatus() {
        return sameTimeSlotTableStatus;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public String getSplitName() {
        return splitName;
    }

    public SdkRestaurantTable deepCopy() {
        // Returns whatever Product.deepCopy gives for this table, whereas clone below shares every
        // referenced object with the original.
        return cn.valririo.www.mo.Product.deepCopy(this);
    }

    public String getCombineMsg() {
        return combineMsg;
    }

    /** Tables sort by area, then by name. */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // Long.compare avoids the overflow that subtracting two uids could cause. For example,
        // area uids 2 and 5 give a negative result, so the table in area 2 comes first regardless
        // of names.
        int byArea = Long.compare(restaurantAreaUid, other.restaurantAreaUid);
        if (byArea != 0) {
            return byArea;
        }
        // Names compare as strings, character by character: "A10" sorts before "A3" because '1' is
        // less than '3'. String.valueOf turns a null name into the text "null", so a nameless
        // table sorts as if it were named "null" instead of throwing.
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }

    /** A field-by-field copy (the printed receipt keeps the values of the moment). */
    @Override
    public SdkRestaurantTable clone() throws CloneNotSupportedException {
        // Because the class implements Cloneable, Object.clone succeeds and returns a shallow
        // copy. Strings and BigDecimal values cannot change, but tableStatus,
        // appointmentTableStatus and the sameTimeSlotTableStatus list are the same objects in both
        // tables, so a change made through one table shows in the other.
        return (SdkRestaurantTable) super.clone();
    }
}

/*
 * Holds a product request with its list of item lines, user, request and uid ids, two specified
 * times, a datetime, remarks and a sent flag, each behind a getter and setter. The five-argument
 * constructor fills only uid, datetime, remarks, items and isSent. userId, productRequestId and
 * the two specified times keep their defaults, 0 or null, until set. Times are plain strings, so
 * no format is checked here.
 */
package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

public class SdkProductRequest implements Serializable {
    /**
     * The list is stored and returned as the same reference, with no copy, so changes made through
     * the caller's reference show up here. It is null after the no-argument constructor until a
     * setter fills it.
     */
    private List<SdkProductRequestItem> sdkProductRequestItems;
    private long userId;
    private String specifiedDeliveryTime;
    private String specifiedArriveTime;
    private long productRequestId;
    private int isSent;
    private long uid;
    /**
     * datetime, like the two specified times above, is free text; ordering or comparing requests
     * by it depends on every writer using the same format.
     */
    private String datetime;
    private String remarks;

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public void setSdkProductRequestItems(List<SdkProductRequestItem> sdkProductRequestItems) {
        this.sdkProductRequestItems = sdkProductRequestItems;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSpecifiedDeliveryTime() {
        return specifiedDeliveryTime;
    }

    public void setSpecifiedDeliveryTime(String specifiedDeliveryTime) {
        this.specifiedDeliveryTime = specifiedDeliveryTime;
    }

    public String getSpecifiedArriveTime() {
        return specifiedArriveTime;
    }

    public void setSpecifiedArriveTime(String specifiedArriveTime) {
        this.specifiedArriveTime = specifiedArriveTime;
    }

    public long getProductRequestId() {
        return productRequestId;
    }

    public void setProductRequestId(long productRequestId) {
        this.productRequestId = productRequestId;
    }

    public int getIsSent() {
        return isSent;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public SdkProductRequest() {
    }

    public SdkProductRequest(long uid, String datetime, String remarks, List<SdkProductRequestItem> sdkProductRequestItems, int isSent) {
        this.uid = uid;
        this.datetime = datetime;
        this.remarks = remarks;
        this.sdkProductRequestItems = sdkProductRequestItems;
        this.isSent = isSent;
    }
}

/*
 * Holds one payment result record and decides from it whether the payment has to be returned
 * rather than refunded. mustReturn reads the channel from the payRes JSON and compares it and type
 * with fixed strings. shouldRefund is its negation, and shouldRefundWithTime also checks datetime
 * against the refund window through DateUtil.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtils;

public class UnionPayResult {
    private String data;
    private String datetime;
    private String payRes;
    private String paymentConfig;
    private long ticketUid;
    private String type;
    private long userId;

    /**
     * 微信才需要回退
     */
    public boolean mustReturn() {
        // payRes is read as JSON text, and the channel comes from its TRANS_CHANNEL key.
        String transChannel = JsonUtils.getString(payRes, "TRANS_CHANNEL");
        // Both strings must match exactly; TextUtils.equals is null-safe, so a null type or
        // channel gives false instead of throwing.
        return TextUtils.equals(type, "LD_AxPOS_A8S#CLIENT_SCAN_POS") && TextUtils.equals(transChannel, "WXP");
    }

    /**
     * The time check runs first and && short-circuits, so the JSON lookup in mustReturn only
     * happens for records inside the refund window.
     */
    public boolean shouldRefundWithTime() {
        return DateUtil.isWithinRefundTime(datetime) && !mustReturn();
    }

    public String getData() {
        return data;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getPayRes() {
        return payRes;
    }

    public String getPaymentConfig() {
        return paymentConfig;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setPayRes(String payRes) {
        this.payRes = payRes;
    }

    public void setPaymentConfig(String paymentConfig) {
        this.paymentConfig = paymentConfig;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Same decision without the time window: any record that does not match the return case counts
     * as refundable.
     */
    public boolean shouldRefund() {
        return !mustReturn();
    }
}

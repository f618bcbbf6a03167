/*
 * Customer management settings of a store user synced from the cloud: a membership card image
 * path, coupon and point rewards for new members, for ticket comments and for referrers, default
 * customer categories for new members and for clients, and customer day settings with a point
 * multiple. Each field has a plain getter and setter; nothing validates or links them, so how
 * customerDay, customerDayType and customerDays combine is left to callers.
 */
package cn.leapad.valririo.sync.entity;

import java.math.BigDecimal;
import java.io.Serializable;

public class SyncCustomerManagement implements Serializable {
    /**
     * Primitive int, so it reads 0 until set.
     */
    private int userId;
    private String membershipCardImagePath;
    /**
     * Coupon and category uids are primitive longs, so an unset one reads 0 rather than null.
     */
    private long promotionCouponUidForFresher;
    private long promotionCouponUidForTicketComment;
    /**
     * Point rewards are whole ints, unlike customerDayPointMultiple, which is a BigDecimal.
     */
    private int rewardPointForFresher;
    private long defaultCategoryUidForFresher;
    private int rewardPointForReferrer;
    private long rewardCouponUidForReferrer;
    private int customerDay;
    /**
     * Apart from the two strings, the only field here that can be null; it stays null until set.
     */
    private BigDecimal customerDayPointMultiple;
    private long defaultCategoryUidForClient;
    private int customerDayType;
    /**
     * Kept as one string; nothing in this class splits or parses it.
     */
    private String customerDays;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMembershipCardImagePath() {
        return membershipCardImagePath;
    }

    public void setMembershipCardImagePath(String membershipCardImagePath) {
        this.membershipCardImagePath = membershipCardImagePath;
    }

    public long getPromotionCouponUidForFresher() {
        return promotionCouponUidForFresher;
    }

    public void setPromotionCouponUidForFresher(long promotionCouponUidForFresher) {
        this.promotionCouponUidForFresher = promotionCouponUidForFresher;
    }

    public long getPromotionCouponUidForTicketComment() {
        return promotionCouponUidForTicketComment;
    }

    public void setPromotionCouponUidForTicketComment(long promotionCouponUidForTicketComment) {
        this.promotionCouponUidForTicketComment = promotionCouponUidForTicketComment;
    }

    public int getRewardPointForFresher() {
        return rewardPointForFresher;
    }

    public void setRewardPointForFresher(int rewardPointForFresher) {
        this.rewardPointForFresher = rewardPointForFresher;
    }

    public long getDefaultCategoryUidForFresher() {
        return defaultCategoryUidForFresher;
    }

    public void setDefaultCategoryUidForFresher(long defaultCategoryUidForFresher) {
        this.defaultCategoryUidForFresher = defaultCategoryUidForFresher;
    }

    public int getRewardPointForReferrer() {
        return rewardPointForReferrer;
    }

    public void setRewardPointForReferrer(int rewardPointForReferrer) {
        this.rewardPointForReferrer = rewardPointForReferrer;
    }

    public long getRewardCouponUidForReferrer() {
        return rewardCouponUidForReferrer;
    }

    public void setRewardCouponUidForReferrer(long rewardCouponUidForReferrer) {
        this.rewardCouponUidForReferrer = rewardCouponUidForReferrer;
    }

    public int getCustomerDay() {
        return customerDay;
    }

    public void setCustomerDay(int customerDay) {
        this.customerDay = customerDay;
    }

    public BigDecimal getCustomerDayPointMultiple() {
        return customerDayPointMultiple;
    }

    public void setCustomerDayPointMultiple(BigDecimal customerDayPointMultiple) {
        this.customerDayPointMultiple = customerDayPointMultiple;
    }

    public long getDefaultCategoryUidForClient() {
        return defaultCategoryUidForClient;
    }

    public void setDefaultCategoryUidForClient(long defaultCategoryUidForClient) {
        this.defaultCategoryUidForClient = defaultCategoryUidForClient;
    }

    public int getCustomerDayType() {
        return customerDayType;
    }

    public void setCustomerDayType(int customerDayType) {
        this.customerDayType = customerDayType;
    }

    public String getCustomerDays() {
        return customerDays;
    }

    public void setCustomerDays(String customerDays) {
        this.customerDays = customerDays;
    }
}

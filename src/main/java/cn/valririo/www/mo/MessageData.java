/*
 * Holds one int counter per message kind, each with a getter and setter, and sums them into the
 * badge total. Callers set every count; the class never changes one by itself. The two Inner
 * counters sit beside the birthday and shelf-life counts but enter no total. Fields start at 0, so
 * a kind that is never set adds nothing.
 */
package cn.valririo.www.mo;

/**
 * The message counters of the till (AppState.messageData): what MessageReminder counts per kind of
 * message, and the totals the message badge shows. The Inner counts are the same lists as counted for
 * the message centre's own pages.
 */
public class MessageData {
    private int msgSystemCount;
    private int msgBirthdayCount;
    /**
     * Not part of getTotalCount. With msgBirthdayCount at 3 and this also at 3, the total still
     * gains only 3.
     */
    private int msgBirthdayCountInner;
    private int msgShelfLifeCount;
    /**
     * Like the birthday Inner count, it is kept out of every total.
     */
    private int msgShelfLifeCountInner;
    private int msgStockCount;
    private int msgRemindItemsCount;
    private int msgRemindTicketsCount;
    private int msgFlowSyncCount;
    private int msgProductPriceScheduleCount;
    private int mMsgServiceExpireCount;
    /**
     * It is read through getMsgWebOrderCount, whose name drops the leading m that the setter
     * keeps.
     */
    private int mMsgWebOrderCount;
    private int mMsgAcceptanceNoticeCount;
    private int mMsgSelfServiceOrderCount;

    public int getMsgSystemCount() {
        return msgSystemCount;
    }

    /**
     * Setters store any int, negative values included, without checks, and a negative count lowers
     * the total.
     */
    public void setMsgSystemCount(int count) {
        msgSystemCount = count;
    }

    public int getMsgBirthdayCount() {
        return msgBirthdayCount;
    }

    public void setMsgBirthdayCount(int count) {
        msgBirthdayCount = count;
    }

    public int getMsgBirthdayCountInner() {
        return msgBirthdayCountInner;
    }

    public void setMsgBirthdayCountInner(int count) {
        msgBirthdayCountInner = count;
    }

    public int getMsgShelfLifeCount() {
        return msgShelfLifeCount;
    }

    public void setMsgShelfLifeCount(int count) {
        msgShelfLifeCount = count;
    }

    public int getMsgShelfLifeCountInner() {
        return msgShelfLifeCountInner;
    }

    public void setMsgShelfLifeCountInner(int count) {
        msgShelfLifeCountInner = count;
    }

    public int getMsgStockCount() {
        return msgStockCount;
    }

    public void setMsgStockCount(int count) {
        msgStockCount = count;
    }

    public int getMsgRemindItemsCount() {
        return msgRemindItemsCount;
    }

    public void setMsgRemindItemsCount(int count) {
        msgRemindItemsCount = count;
    }

    public int getMsgRemindTicketsCount() {
        return msgRemindTicketsCount;
    }

    public void setMsgRemindTicketsCount(int count) {
        msgRemindTicketsCount = count;
    }

    public int getMsgFlowSyncCount() {
        return msgFlowSyncCount;
    }

    public void setMsgFlowSyncCount(int count) {
        msgFlowSyncCount = count;
    }

    public int getMsgProductPriceScheduleCount() {
        return msgProductPriceScheduleCount;
    }

    public void setMsgProductPriceScheduleCount(int count) {
        msgProductPriceScheduleCount = count;
    }

    public int getmMsgServiceExpireCount() {
        return mMsgServiceExpireCount;
    }

    public void setmMsgServiceExpireCount(int count) {
        mMsgServiceExpireCount = count;
    }

    public int getMsgWebOrderCount() {
        return mMsgWebOrderCount;
    }

    public void setmMsgWebOrderCount(int count) {
        mMsgWebOrderCount = count;
    }

    public int getmMsgAcceptanceNoticeCount() {
        return mMsgAcceptanceNoticeCount;
    }

    public void setmMsgAcceptanceNoticeCount(int count) {
        mMsgAcceptanceNoticeCount = count;
    }

    public int getmMsgSelfServiceOrderCount() {
        return mMsgSelfServiceOrderCount;
    }

    public void setmMsgSelfServiceOrderCount(int count) {
        mMsgSelfServiceOrderCount = count;
    }

    /** Every kind of message, each counted once. */
    public int getTotalCount() {
        // Sums 12 of the 14 counters in plain int arithmetic. For example, system 2, stock 1 and
        // web orders 4 with the rest at 0 give 7.
        return msgSystemCount
                + msgBirthdayCount
                + msgShelfLifeCount
                + msgStockCount
                + msgRemindItemsCount
                + msgRemindTicketsCount
                + msgFlowSyncCount
                + msgProductPriceScheduleCount
                + mMsgServiceExpireCount
                + mMsgWebOrderCount
                + mMsgAcceptanceNoticeCount
                + mMsgSelfServiceOrderCount;
    }

    /** The phone layout shows the same badge. */
    public int getTotalCountForPhone() {
        // Delegates, so any change to getTotalCount also changes the phone badge.
        return getTotalCount();
    }
}

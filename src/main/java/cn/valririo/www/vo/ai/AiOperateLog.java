/*
 * Collects what a cashier did with one AI detection: a counter for each kind of click, detection
 * and item totals, elapsed time, upload state and count, result and mark JSON snapshots, and a
 * list of replace or delete details. Each click method bumps its counter, and deleteClick and
 * replaceClick also append a ReplaceDetail through addReplaceDetail. resetAllClick clears only the
 * counters, and deepCopy makes a new log that shares the two lists with this one.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class AiOperateLog {
    private long cashierUid;
    private long ticketUid;

    /**
     * Click counters start at zero and grow by one per matching click method. They return to zero
     * only through resetAllClick or their setters.
     */
    private int redetectClick = 0;
    private int overlayClick = 0;
    private int replaceClick = 0;
    private int deleteClick = 0;
    private int addClick = 0;
    private int noCodeClick = 0;

    /**
     * Totals are not derived here; they hold whatever the setters were given.
     */
    private int totalDetectNum;
    private int totalNum;

    private String dateTime;
    private String pictureId;
    private String resultJson;
    private String markJson;

    private int uploadState;
    // 处理次数
    private int uploadCount;
    // 时间
    private long totalTime;

    // 商品识别结果
    private List<String> detectResult;

    /**
     * Stays null until the first delete or replace, when addReplaceDetail creates it on demand.
     */
    private List<ReplaceDetail> newReplaceDetail;

    /**
     * When ListUtil.isEmpty reports the list empty, a new ArrayList of capacity 1 replaces it
     * before the add. So an empty list handed to setNewReplaceDetail is not the one that receives
     * the entry.
     */
    private void addReplaceDetail(String itemId, String newItemId, String category) {
        if (ListUtil.isEmpty(newReplaceDetail)) {
            newReplaceDetail = new ArrayList<>(1);
        }
        newReplaceDetail.add(new ReplaceDetail(itemId, newItemId, category));
    }

    /**
     * Counters, totals, time, ids and JSON strings are copied by value, but detectResult and
     * newReplaceDetail are the same list objects. Once the detail list is non-empty, a delete or
     * replace on either log therefore also shows up in the other.
     */
    public AiOperateLog deepCopy() {
        AiOperateLog aiOperateLog = new AiOperateLog();
        aiOperateLog.redetectClick = redetectClick;
        aiOperateLog.overlayClick = overlayClick;
        aiOperateLog.replaceClick = replaceClick;
        aiOperateLog.deleteClick = deleteClick;
        aiOperateLog.addClick = addClick;
        aiOperateLog.noCodeClick = noCodeClick;
        aiOperateLog.totalDetectNum = totalDetectNum;
        aiOperateLog.totalNum = totalNum;
        aiOperateLog.totalTime = totalTime;
        aiOperateLog.dateTime = dateTime;
        aiOperateLog.pictureId = pictureId;
        aiOperateLog.uploadState = uploadState;
        aiOperateLog.detectResult = detectResult;
        aiOperateLog.newReplaceDetail = newReplaceDetail;
        aiOperateLog.resultJson = resultJson;
        aiOperateLog.markJson = markJson;
        aiOperateLog.cashierUid = cashierUid;
        return aiOperateLog;
    }

    /**
     * A delete is stored as a replacement with an empty new item id. For example, deleteClick("A",
     * "c") raises deleteClick by one and appends (A, "", c), so in newReplaceDetail a delete
     * differs from a replace only by that empty id.
     */
    public void deleteClick(String itemId, String category) {
        this.deleteClick++;
        addReplaceDetail(itemId, "", category);
    }

    /**
     * Raises replaceClick and records the old and new item ids, with the category, in
     * newReplaceDetail.
     */
    public void replaceClick(String itemId, String newItemId, String category) {
        this.replaceClick++;
        addReplaceDetail(itemId, newItemId, category);
    }

    /**
     * Zeroes only the six click counters. newReplaceDetail keeps its entries, so it can list
     * deletes and replaces that the counters no longer show.
     */
    public void resetAllClick() {
        this.redetectClick = 0;
        this.overlayClick = 0;
        this.replaceClick = 0;
        this.deleteClick = 0;
        this.addClick = 0;
        this.noCodeClick = 0;
    }

    public void addClick() {
        this.addClick++;
    }

    public int getAddClick() {
        return addClick;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getDeleteClick() {
        return deleteClick;
    }

    public List<String> getDetectResult() {
        return detectResult;
    }

    public String getMarkJson() {
        return markJson;
    }

    public List<ReplaceDetail> getNewReplaceDetail() {
        return newReplaceDetail;
    }

    public int getNoCodeClick() {
        return noCodeClick;
    }

    public int getOverlayClick() {
        return overlayClick;
    }

    public String getPictureId() {
        return pictureId;
    }

    public int getRedetectClick() {
        return redetectClick;
    }

    public int getReplaceClick() {
        return replaceClick;
    }

    public String getResultJson() {
        return resultJson;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public int getTotalDetectNum() {
        return totalDetectNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void noCodeClick() {
        this.noCodeClick++;
    }

    public void overlayClick() {
        this.overlayClick++;
    }

    public void redetectClick() {
        this.redetectClick++;
    }

    public void setAddClick(int addClick) {
        this.addClick = addClick;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDeleteClick(int deleteClick) {
        this.deleteClick = deleteClick;
    }

    public void setDetectResult(List<String> detectResult) {
        this.detectResult = detectResult;
    }

    public void setMarkJson(String markJson) {
        this.markJson = markJson;
    }

    public void setNewReplaceDetail(List<ReplaceDetail> newReplaceDetail) {
        this.newReplaceDetail = newReplaceDetail;
    }

    public void setNoCodeClick(int noCodeClick) {
        this.noCodeClick = noCodeClick;
    }

    public void setOverlayClick(int overlayClick) {
        this.overlayClick = overlayClick;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public void setRedetectClick(int redetectClick) {
        this.redetectClick = redetectClick;
    }

    public void setReplaceClick(int replaceClick) {
        this.replaceClick = replaceClick;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setTotalDetectNum(int totalDetectNum) {
        this.totalDetectNum = totalDetectNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }
}

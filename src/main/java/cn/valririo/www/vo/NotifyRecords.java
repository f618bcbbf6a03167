/*
 * A plain record of one notification row: id, type, sender and receiver ids, a fetch flag and
 * dates, content, a sub-table flag, client type, a notify flag and a device uid. Each field has a
 * getter and setter that store and return the value unchanged, with no checks. Numeric fields are
 * primitives, so unset ones read 0.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class NotifyRecords implements Serializable {
    private long id;
    private int messageType;
    private long fromUserId;
    private long toUserId;
    /**
     * An int rather than a boolean, with no range enforced, so any int value is stored.
     */
    private int fetched;
    /**
     * Both dates are kept as Strings, with no format enforced here.
     */
    private String fetchDate;
    private String insertDate;
    private String messageContent;
    /**
     * An int flag, so values other than 0 and 1 are accepted unchanged.
     */
    private int hasSubTable;
    /**
     * A long, unlike messageType, which is an int; keep the types when copying between them.
     */
    private long clientType;
    private int isNotify;
    private String deviceUid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getFetched() {
        return fetched;
    }

    public void setFetched(int fetched) {
        this.fetched = fetched;
    }

    public String getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(String fetchDate) {
        this.fetchDate = fetchDate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public int getHasSubTable() {
        return hasSubTable;
    }

    public void setHasSubTable(int hasSubTable) {
        this.hasSubTable = hasSubTable;
    }

    public long getClientType() {
        return clientType;
    }

    public void setClientType(long clientType) {
        this.clientType = clientType;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }
}

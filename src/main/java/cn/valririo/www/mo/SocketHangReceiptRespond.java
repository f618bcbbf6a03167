/*
 * Holds a reply listing hung orders, together with two lookups keyed by long values: one maps each
 * key to a list of uids, the other to a list of orders. Status, type, message, account and a
 * version type complete it; the first four can only be set here, while the orders and both maps
 * are also read back through getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SocketHangReceiptRespond implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Int version marker, 0 until setVersionType is called.
     */
    private int versionType;
    private List<SocketHangOrder> socketHangOrders;
    /**
     * Each long key maps to a list of long uids; setTableUidMap stores the map as given.
     */
    private Map<Long,List<Long>> tableUidMap;
    /**
     * Each long key maps to a list of orders, so several orders can share one key.
     */
    private Map<Long,List<SocketHangOrder>> sameIdMap;
    private String status;
    private int type;
    private String message;
    private String account;

    public int getVersionType() {
        return versionType;
    }

    public List<SocketHangOrder> getSocketHangOrders() {
        return socketHangOrders;
    }

    public Map<Long,List<Long>> getTableUidMap() {
        return tableUidMap;
    }

    public Map<Long,List<SocketHangOrder>> getSameIdMap() {
        return sameIdMap;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public void setSameIdMap(Map<Long,List<SocketHangOrder>> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }

    public void setTableUidMap(Map<Long,List<Long>> tableUidMap) {
        this.tableUidMap = tableUidMap;
    }

    public void setSocketHangOrders(List<SocketHangOrder> socketHangOrders) {
        this.socketHangOrders = socketHangOrders;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

/*
 * Describes the live state of one table: which table and group it belongs to, whether it is free,
 * booked or ordered, extra settings stored as a JSON string, and the cashier who opened it. A
 * nested class gives the shape of that JSON. Several fields have getters only, so they keep their
 * defaults unless filled by deserialization or reflection.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class TableStatus implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
    /**
     * Id of the table itself, while uid identifies this status record.
     */
    private long tableUid;

    public long getTableUid() {
        return tableUid;
    }

    public void setTableUid(long tableUid) {
        this.tableUid = tableUid;
    }
    private long groupUid;

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }
    /**
     * An enum, so status numbers (for example 2 for Ordered) map to values through
     * TableInStatus.getTableInStatus, which returns null for an unknown number.
     */
    private TableInStatus status;

    public TableInStatus getStatus() {
        return status;
    }

    public void setStatus(TableInStatus status) {
        this.status = status;
    }
    /**
     * Kept as raw text; callers must parse it into TableStatusAdditionalInfo themselves, and a
     * null here means no extra settings.
     */
    private String additionalInfo;
    /** The joined-tables (连台) setting of the table, as the main till sends it. */
    private LianTaiConfig lianTaiConfig;

    public LianTaiConfig getLianTaiConfig() {
        return lianTaiConfig;
    }


    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /** The extra settings of a table status, stored as JSON in additionalInfo. */
    public static class TableStatusAdditionalInfo implements Serializable {
        /**
         * Defaults to false when absent from the JSON.
         */
        private boolean printPreOrderTicket;

        public boolean isPrintPreOrderTicket() {
            return printPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.printPreOrderTicket = printPreOrderTicket;
        }
    }

    /**
     * No setter, so it stays 0 unless set during deserialization.
     */
    private long openTableCashierUid;

    public long getOpenTableCashierUid() {
        return openTableCashierUid;
    }
}

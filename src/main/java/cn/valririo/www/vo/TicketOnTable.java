/*
 * Describes a ticket's table: table and area uids, name, number, card number, open and finish
 * times as strings, a table count, the uid of the cashier who opened the table, and a nested list
 * of further TicketOnTable entries. Getters exist only for the uids, name, card number and
 * details, so the times, count, number and cashier uid can be set but not read back through this
 * class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class TicketOnTable implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an unset table or area reads as null rather than 0, while tableQuantity and
     * openTableCashierUid are primitives and default to 0.
     */
    private Long tableUid;
    private Long tableAreaUid;
    /**
     * Entries of this same type, so one value can nest others to any depth; the list stays null
     * until setDetails stores the given list without copying it.
     */
    private List<TicketOnTable> details;
    private String tableName;
    private String tableCardNo;
    private String finishedTime;
    private String openingTime;
    private int tableQuantity;
    private long openTableCashierUid;
    private String tableNumber;

    public Long getTableUid() {
        return tableUid;
    }

    public Long getTableAreaUid() {
        return tableAreaUid;
    }

    public List<TicketOnTable> getDetails() {
        return details;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public void setTableQuantity(int tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public void setDetails(List<TicketOnTable> details) {
        this.details = details;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.openTableCashierUid = openTableCashierUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public void setTableAreaUid(Long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }
}

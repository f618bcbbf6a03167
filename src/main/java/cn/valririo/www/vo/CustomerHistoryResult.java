/*
 * Wraps one page of a customer's past receipts: a PostBackParameter, a page size and a list of
 * tickets. All of these are exposed through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerHistoryResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private PostBackParameter postBackParameter;
    private List<CustomerHistoryResult.CustomerHistoryTicket> customerHistoryTickets;
    /**
     * Nothing here ties the page size to the list's length, so the list may hold fewer tickets.
     */
    private int pageSize;

    public PostBackParameter getPostBackParameter() {
        return postBackParameter;
    }

    public List<CustomerHistoryResult.CustomerHistoryTicket> getCustomerHistoryTickets() {
        return customerHistoryTickets;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * One past receipt: its sn, the user id, the datetime as a string and the total amount. userId
     * is a primitive long and reads 0 if not given.
     */
    public static class CustomerHistoryTicket implements Serializable {
        private String sn;
        private long userId;
        private String datetime;
        private BigDecimal totalAmount;

        public String getSn() {
            return sn;
        }

        public long getUserId() {
            return userId;
        }

        public String getDatetime() {
            return datetime;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }
    }
}

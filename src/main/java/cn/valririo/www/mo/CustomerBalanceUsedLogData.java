/*
 * Wraps a list of balance-use log entries. Each entry records how much stored balance and gift
 * balance one use took, and what remained of each.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CustomerBalanceUsedLogData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * With no setter or constructor, this list stays null unless it is filled from outside these
     * methods, for example by reflection.
     */
    private List<CustomerBalanceUsedLogsBean> customerBalanceUsedLogsBean;

    public List<CustomerBalanceUsedLogsBean> getCustomerBalanceUsedLogsBean() {
        return customerBalanceUsedLogsBean;
    }

    /** One use of a member's balance: the money (of it the gift money) used, and what is left after. */
    public static class CustomerBalanceUsedLogsBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each used amount pairs with its after amount (usedMoney with afterUsedMoney,
         * usedGiftMoney with afterUsedGiftMoney). Nothing here checks that the figures agree.
         */
        private BigDecimal usedMoney;
        private BigDecimal afterUsedMoney;
        private BigDecimal usedGiftMoney;
        private BigDecimal afterUsedGiftMoney;

        public BigDecimal getUsedMoney() {
            return usedMoney;
        }

        public BigDecimal getAfterUsedMoney() {
            return afterUsedMoney;
        }

        public BigDecimal getUsedGiftMoney() {
            return usedGiftMoney;
        }

        public BigDecimal getAfterUsedGiftMoney() {
            return afterUsedGiftMoney;
        }
    }
}

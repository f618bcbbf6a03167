package cn.valririo.www.mo;

import java.io.Serializable;

public class CustomerBalanceUsedLogData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String customerBalanceUsedLogsBean;

    public String getCustomerBalanceUsedLogsBean() {
        return customerBalanceUsedLogsBean;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;

public class OnlinePayExtParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String debtPassword;

    public void setDebtPassword(String debtPassword) {
        this.debtPassword = debtPassword;
    }
}

package cn.valririo.www.mo;

import java.io.Serializable;

import cn.valririo.www.vo.SdkCashier;

/** The signed-in cashier's session: who is at the till and since when. */
public class CashierData implements Serializable {
    private SdkCashier loginCashier;
    private String loginDatetime;

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }
}

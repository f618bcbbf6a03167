package sale;

import cn.valririo.www.vo.SdkCashier;

/** The cashier who authorised the current operation (e.g. a stock check) in place of the signed-in one. */
public class AuthCashierHolder {
    public static final AuthCashierHolder instance = new AuthCashierHolder();

    private SdkCashier cashier;

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }
}

/*
 * Looks up a member through CustomerApi, keeps the found one in a field that every repayment
 * reads, and shows its debt through showDebt, which the debt-subject pop-up also uses. A repayment
 * is checked against that stored debt and posted with the common request parameters. On a
 * successful reply it is recorded in the cashier data before the screen shows the member the
 * server sent back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import app.config.AppState;
import app.takeout.CustomerApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Debt repayment (MainActivity menu 203): finds the member by card number or phone, shows what they
 * owe, and sends a repayment of at most that amount to the cloud; the member's new debt is shown and the
 * repayment counts toward the shift's totals.
 */
public class DebtRepaymentActivity extends BaseActivity {

    private EditText telEt;
    private TextView infoTv;
    private EditText amountEt;
    /**
     * The member from the last search. It is null until one is found, and repay sends nothing
     * while it is null.
     */
    private SdkCustomer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_repayment);
        afterSetContentView();
        telEt = findViewById(R.id.tel_et);
        infoTv = findViewById(R.id.info_tv);
        amountEt = findViewById(R.id.amount_et);
        findViewById(R.id.query_btn).setOnClickListener(v -> query());
        findViewById(R.id.repay_btn).setOnClickListener(v -> repay());
    }

    private void query() {
        // On a failed lookup only the network error is shown, and customer keeps whatever an
        // earlier search found.
        CustomerApi.findCustomer(this, telEt.getText().toString().trim(), this::showCustomer, reply -> showNetError());
    }

    private void showCustomer(SdkCustomer found) {
        customer = found;
        showDebt(infoTv, found);
    }

    /** The member's name, number and debt in the text view; "no member" when none was found. */
    static void showDebt(TextView infoTv, SdkCustomer found) {
        if (found == null) {
            infoTv.setText(R.string.search_no_customers);
        } else {
            infoTv.setText(infoTv.getContext().getString(R.string.debt_repayment_info, found.getName(), found.getNumber(),
                    DecimalUtil.format(debtOf(found))));
        }
    }

    /** What the member owes (0 when unknown). */
    static BigDecimal debtOf(SdkCustomer customer) {
        // A null arrear reads as zero, so a member with no recorded debt cannot repay anything:
        // any positive amount is above it.
        return customer.getAmountInArrear() == null ? BigDecimal.ZERO : customer.getAmountInArrear();
    }

    private void repay() {
        if (customer == null) {
            showToast(R.string.search_no_customers);
            return;
        }
        BigDecimal amount = DecimalUtil.parse(amountEt.getText().toString().trim());
        // Only 0 < amount ≤ debt passes. With a debt of 50.00, an amount of 50.00 is sent, while
        // 0, -5 or 50.01 show the error toast.
        if (amount.signum() <= 0 || amount.compareTo(debtOf(customer)) > 0) {
            showToast(R.string.debt_repayment_amount_wrong);
            return;
        }
        // A copy of the common parameters, so adding customerUid and amount leaves the shared map
        // unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customer.getUid());
        params.put("amount", DecimalUtil.format(amount));
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/repayDebt"), this, params,
                SdkCustomer.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        if (!respondData.isSuccess()) {
                            showToast(respondData.getAllErrorMessage());
                            return;
                        }
                        // Recorded only after the server reports success, so a refused or failed
                        // request leaves the shift's totals untouched.
                        AppState.cashierData.chargeCustomerDebtMoney(amount);
                        showToast(R.string.debt_repayment_success);
                        amountEt.setText("");
                        // The member in the reply replaces the stored one, so the shown debt and
                        // the limit the next repayment is checked against are the server's new
                        // figures.
                        showCustomer((SdkCustomer) respondData.getResult());
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        showNetError();
                    }
                });
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import api.ApiCallback;
import api.ApiClient;
import api.ApiConfig;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

/**
 * The checkout's pick of who a debt (on-account) payment is charged to: the member found by card number or phone,
 * with what they owe; the chosen one goes to the listener as the debt subject (its uid, and what its credit still
 * covers: the credit limit less the debt).
 */
public class PopPersonDebtSubjectSelector extends BaseFragment {

    public interface OnSubjectSelectedListener {
        void onSubjectSelected(PersonDebtSubject debtSubject);
    }

    private OnSubjectSelectedListener listener;
    private SdkCustomer customer;
    private TextView infoTv;

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(32, 32, 32, 32);
        root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText numberEt = new EditText(getContext());
        numberEt.setHint(R.string.debt_subject_hint);
        panel.addView(numberEt);

        Button searchBtn = new Button(getContext());
        searchBtn.setText(R.string.search);
        searchBtn.setOnClickListener(v -> search(numberEt.getText().toString().trim()));
        panel.addView(searchBtn);

        infoTv = new TextView(getContext());
        panel.addView(infoTv);

        Button okBtn = new Button(getContext());
        okBtn.setText(R.string.confirm);
        okBtn.setOnClickListener(v -> {
            if (customer == null) {
                infoTv.setText(R.string.search_no_customers);
                return;
            }
            PersonDebtSubject debtSubject = new PersonDebtSubject();
            debtSubject.setPersonUid(customer.getUid());
            BigDecimal creditLimit = customer.getCreditLimit() == null ? BigDecimal.ZERO : customer.getCreditLimit();
            debtSubject.setAccountBalance(creditLimit.subtract(debtOf(customer)));
            closePopup();
            if (listener != null) {
                listener.onSubjectSelected(debtSubject);
            }
        });
        panel.addView(okBtn);

        Button cancelBtn = new Button(getContext());
        cancelBtn.setText(R.string.cancel);
        cancelBtn.setOnClickListener(v -> closePopup());
        panel.addView(cancelBtn);
        rootView = root;
        initRootLayout();
        return root;
    }

    private void search(String number) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiClient.post(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage"), getContext(), params,
                SdkCustomerSearch.class, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        SdkCustomerSearch search = (SdkCustomerSearch) respondData.getResult();
                        if (!respondData.isSuccess() || search == null || ListUtil.isEmpty(search.getSdkCustomers())) {
                            show(null);
                            return;
                        }
                        show(search.getSdkCustomers().get(0));
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        show(null);
                    }
                });
    }

    private void show(SdkCustomer found) {
        customer = found;
        if (found == null) {
            infoTv.setText(R.string.search_no_customers);
        } else {
            infoTv.setText(getString(R.string.debt_repayment_info, found.getName(), found.getNumber(),
                    DecimalUtil.format(debtOf(found))));
        }
    }

    private static BigDecimal debtOf(SdkCustomer customer) {
        return customer.getAmountInArrear() == null ? BigDecimal.ZERO : customer.getAmountInArrear();
    }
}

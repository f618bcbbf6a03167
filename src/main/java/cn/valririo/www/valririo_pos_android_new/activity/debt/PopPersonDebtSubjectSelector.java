/*
 * Builds its panel in code: a number field, a search button, an info line, and confirm and cancel
 * buttons. Each search replaces the held member and its text through
 * DebtRepaymentActivity.showDebt. Confirm turns the held member into a PersonDebtSubject, closes
 * the pop-up and then hands the subject to the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.os.Bundle;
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

import app.takeout.CustomerApi;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.PersonDebtSubject;
import cn.valririo.www.vo.SdkCustomer;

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
    /**
     * The member of the latest search. It is null before any search and after a search that finds
     * nobody or fails.
     */
    private SdkCustomer customer;
    private TextView infoTv;

    public void setOnSubjectSelectedListener(OnSubjectSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout panel = buildPopupPanel();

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
            // Confirm without a found member only repeats the "no member" text and keeps the
            // pop-up open.
            if (customer == null) {
                infoTv.setText(R.string.search_no_customers);
                return;
            }
            PersonDebtSubject debtSubject = new PersonDebtSubject();
            debtSubject.setPersonUid(customer.getUid());
            BigDecimal creditLimit = customer.getCreditLimit() == null ? BigDecimal.ZERO : customer.getCreditLimit();
            // With a credit limit of 500 and a debt of 120 the balance is 380. A missing limit
            // counts as 0, so the same member would get -120.
            debtSubject.setAccountBalance(creditLimit.subtract(DebtRepaymentActivity.debtOf(customer)));
            // Closed before the listener runs, so the listener acts after the pop-up is gone.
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
        return rootView;
    }

    private void search(String number) {
        // A failed lookup is shown like an empty result: it clears any member found earlier, so
        // confirm cannot use a stale one.
        CustomerApi.findCustomer(getContext(), number, this::show, reply -> show(null));
    }

    private void show(SdkCustomer found) {
        customer = found;
        DebtRepaymentActivity.showDebt(infoTv, found);
    }
}

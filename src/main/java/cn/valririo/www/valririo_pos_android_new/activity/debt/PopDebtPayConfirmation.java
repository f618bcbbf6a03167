/*
 * A pop-up built by create with the amount to show. Both of its buttons go through finish, which
 * closes the pop-up and then reports the outcome to the listener set beforehand. Without a
 * listener the buttons only close it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.debt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.PersonDebtSubject;

/**
 * Confirms a payment put on a debtor's account (pay code -700): shows the amount and takes the debtor's password.
 * OK hands true and the password to the listener, cancel false; either closes the pop-up.
 */
public class PopDebtPayConfirmation extends BaseFragment {

    public interface Listener {
        void onResult(boolean result, String psw);
    }

    private String amount;
    private PersonDebtSubject debtSubject;
    private Listener listener;

    /**
     * The values are held in fields, not in the fragment arguments, so they are set only when the
     * pop-up is made through this method.
     */
    public static PopDebtPayConfirmation create(String amount, PersonDebtSubject debtSubject) {
        PopDebtPayConfirmation pop = new PopDebtPayConfirmation();
        pop.amount = amount;
        pop.debtSubject = debtSubject;
        return pop;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pop_debt_pay_confirmation, container, false);
        ((TextView) view.findViewById(R.id.amount_tv)).setText(amount);
        EditText passwordEt = view.findViewById(R.id.password_et);
        // The password is passed untrimmed, as typed.
        view.findViewById(R.id.ok_btn).setOnClickListener(v -> finish(true, passwordEt.getText().toString()));
        // Cancel passes an empty password, so psw carries input only when result is true.
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> finish(false, ""));
        return view;
    }

    private void finish(boolean result, String psw) {
        // The pop-up is dismissed before the listener runs.
        closePopup();
        if (listener != null) {
            listener.onResult(result, psw);
        }
    }
}

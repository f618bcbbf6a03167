package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import java.math.BigDecimal;

import app.config.AppState;
import app.config.EventBusHolder;
import app.db.CashIncomeExpenseDao;
import cn.valririo.www.hardware.printer.oject.CashIncomeExpensePrinter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

/**
 * Cash put into or taken out of the drawer outside a sale (MainActivity menu 18): income or expense,
 * amount and reason are kept for the cashier's shift (an expense as a negative amount, type 1 income,
 * 2 expense, paid in cash), added to the shift's cash income/expense (the handover receipt's 现金收支) and its slip printed.
 */
public class PopCashIncomeExpenseFragment extends BaseFragment {

    private RadioButton incomeRb;
    private EditText amountEt;
    private EditText remarkEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cash_income_expense, container, false);
        incomeRb = rootView.findViewById(R.id.income_rb);
        amountEt = rootView.findViewById(R.id.amount_et);
        remarkEt = rootView.findViewById(R.id.remark_et);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> closePopup());
        rootView.findViewById(R.id.save_btn).setOnClickListener(v -> save());
        return rootView;
    }

    private void save() {
        BigDecimal amount = DecimalUtil.parse(amountEt.getText().toString());
        if (amount.signum() <= 0) {
            showToast(R.string.cash_income_expense_amount_wrong);
            return;
        }
        boolean income = incomeRb.isChecked();
        CashIncomeExpenseRecord record = new CashIncomeExpenseRecord(AppState.cashierData.getLoginCashier().getUid(),
                income ? amount : amount.negate(), 1, DateUtil.getDateTimeStr(), remarkEt.getText().toString().trim(),
                income ? 1 : 2);
        CashIncomeExpenseDao.getInstance().insertRecord(record);
        AppState.cashierData.setIncomeExpenseAmount(AppState.cashierData.getIncomeExpenseAmount().add(record.getAmount()));
        // its slip, which opens the drawer where the cashier may (现金收支弹钱箱)
        EventBusHolder.printQueue.addJob(new CashIncomeExpensePrinter(AppState.sdkUser.getCompany(),
                getString(income ? R.string.cash_income : R.string.cash_expense), record.getAmount(), record.getRemark(),
                getString(R.string.pay_type_cash)));
        showToast(R.string.cash_income_expense_saved);
        closePopup();
    }
}

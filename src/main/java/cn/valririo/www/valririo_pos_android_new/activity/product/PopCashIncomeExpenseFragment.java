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
import cn.valririo.www.hardware.printer.oject.CashDrawerPrintJob;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CashIncomeExpenseRecord;

/**
 * Cash put into or taken out of the drawer outside a sale (MainActivity menu 18): income or expense,
 * amount and reason are kept for the cashier's shift (an expense as a negative amount, type 1 income,
 * 2 expense, paid in cash) and the drawer opens.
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
        EventBusHolder.printQueue.addJob(CashDrawerPrintJob.getInstance());
        showToast(R.string.cash_income_expense_saved);
        closePopup();
    }
}

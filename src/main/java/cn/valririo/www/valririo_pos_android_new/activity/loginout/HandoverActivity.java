package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.config.AppState;
import app.config.GlobalConfig;
import cn.leapad.valririo.sync.entity.SyncClientPrintTemplate;
import app.handover.LogoutHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.dailySummary.NewDailyStatementActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.CashierTicketPayment;

/**
 * The shift handover page MainActivity opens (request code 12346): the shift's totals, and the
 * handover button. Handing over sends the shift to the cloud (LogoutHelper.startLogout), prints the
 * handover receipt and clears the session (LogoutHelper.finishLogout), opens the sign-in screen and
 * answers RESULT_OK, on which MainActivity closes. Its daily statement key opens the day's statement; one committed
 * there with "交接班" chosen (RESULT_FIRST_USER; "继续收银" answers RESULT_OK) hands the shift over.
 */
public class HandoverActivity extends BaseActivity {

    protected LinearLayout contentLl;
    private final String handoverTag = tagPrefix + "handover";
    private static final int DAILY_STATEMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handover);
        afterSetContentView();
        contentLl = findViewById(R.id.content_ll);
        for (String line : summaryLines(AppState.cashierData)) {
            TextView tv = new TextView(this);
            tv.setText(line);
            tv.setTextSize(16);
            contentLl.addView(tv);
        }
        Button handoverBtn = findViewById(R.id.handover_btn);
        handoverBtn.setOnClickListener(v -> handover());
        // the day's statement: by type where the store has a statement template (type 13), else the period's totals
        findViewById(R.id.daily_statement_btn).setOnClickListener(v -> startActivityForResult(new Intent(this,
                hasTemplate(13) ? NewDailyStatementActivity.class : DailyStatementActivity.class), DAILY_STATEMENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a statement committed, then "交接班" chosen: the shift is handed over
        if (requestCode == DAILY_STATEMENT && resultCode == Activity.RESULT_FIRST_USER) {
            handover();
        }
    }

    private static boolean hasTemplate(int type) {
        if (GlobalConfig.printTemplates != null) {
            for (SyncClientPrintTemplate template : GlobalConfig.printTemplates) {
                if (template.getTemplateType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The lines of the shift's summary the page shows. */
    protected List<String> summaryLines(CashierData data) {
        List<String> lines = new ArrayList<>();
        lines.add(getString(R.string.handover_cashier, data.getLoginCashier().getName(), data.getLoginCashier().getJobNumber()));
        lines.add(getString(R.string.handover_login_time, data.getLoginDatetime()));
        lines.add(getString(R.string.handover_order_count, data.getOddNum()));
        lines.add(getString(R.string.handover_sale_amount, DecimalUtil.format(data.getSaleAmount())));
        for (CashierTicketPayment payment : data.getCashierTicketPayments()) {
            lines.add(payment.getSdkCustomerPayMethod().getDisplayName() + "  " + payment.getCount() + "  "
                    + DecimalUtil.format(payment.getAmount()));
        }
        return lines;
    }

    private void handover() {
        addRequestTag(handoverTag);
        LoadingDialog.newInstance(handoverTag, getString(R.string.handover_ing)).show(this);
        LogoutHelper.startLogout(this, null, handoverTag);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // 1: the cloud took the shift; 3: offline, the shift was kept here to be sent later (LogoutHelper.handOverShift)
        if (!handoverTag.equals(event.getTag()) || (event.getCallBackCode() != 1 && event.getCallBackCode() != 3)) {
            return;
        }
        LogoutHelper.finishLogout(true);
        startActivity(new Intent(this, WelcomeActivity.class).putExtra("relogin", true));
        setResult(Activity.RESULT_OK);
        finish();
    }
}

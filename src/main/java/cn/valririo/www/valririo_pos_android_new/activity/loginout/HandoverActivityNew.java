package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import java.util.List;

import app.handover.HandoverRules;
import app.handover.HandoverSummary;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The handover page MainActivity opens (request code 10060) where a handover print template
 * (type 7) of this paper width exists: besides the shift's totals it shows the member statistics
 * total as the template's rules count it (HandoverSummary); it hands over like HandoverActivity.
 */
public class HandoverActivityNew extends HandoverActivity {

    @Override
    protected List<String> summaryLines(CashierData data) {
        List<String> lines = super.summaryLines(data);
        HandoverSummary.AmountAndCount members = HandoverSummary.summarizeForUi(data, HandoverRules.loadHandoverRules());
        lines.add(getString(R.string.handover_member_statistics, DecimalUtil.format(members.getAmount()), members.getCount()));
        return lines;
    }
}

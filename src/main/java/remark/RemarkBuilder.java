package remark;

import java.util.List;

import cn.valririo.www.util.DecimalUtil;
import pay.PayItem;

/** A ticket's remark: the sale's remark and, for a combined payment, each pay method with its amount ("现金10.00+微信5.00"), comma separated. */
public class RemarkBuilder {

    public static String build(String remark, List<PayItem> payItems) {
        if (payItems == null || payItems.size() < 2) {
            return remark;
        }
        StringBuilder pays = new StringBuilder();
        for (PayItem item : payItems) {
            if (item.getPayMethod() == null || item.getAmount() == null) {
                continue;
            }
            if (pays.length() > 0) {
                pays.append('+');
            }
            pays.append(item.getPayMethod().getShowName()).append(DecimalUtil.format(item.getAmount()));
        }
        if (remark == null || remark.isEmpty()) {
            return pays.toString();
        }
        return remark + "," + pays;
    }
}

package cn.valririo.www.hardware.printer.oject;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups (bigType) and items (subType) of the handover report, by the numbers a handover print
 * template (type 7) names them in its rules (HandoverData): the member statistics group and its items.
 */
public class PrintReportTypes {

    public enum ReportGroup {
        MEMBER_STATISTICS(7, "会员统计");

        public final int bigType;
        public final String keyWord;

        ReportGroup(int bigType, String keyWord) {
            this.bigType = bigType;
            this.keyWord = keyWord;
        }
    }

    public enum ReportItem {
        RECHARGE_PRINCIPAL(7, 1, "充值本金"),
        GIFT_AMOUNT(7, 2, "赠送金额"),
        CANCELLED_RECHARGE_PRINCIPAL(7, 3, "作废充值本金"),
        CANCELLED_GIFT_AMOUNT(7, 4, "作废赠送金额"),
        REFUND_CARD_REFUND_CHARGE(7, 5, "退卡退充值"),
        REFUND_CARD_REFUND_GIFT(7, 6, "退卡退赠送"),
        INVALID_REFUND_CARD_REFUND_CHARGE(7, 7, "作废退卡退充值"),
        INVALID_REFUND_CARD_REFUND_GIFT(7, 8, "作废退卡退赠送"),
        CREDIT_AMOUNT(7, 9, "挂账"),
        REPAYMENT_AMOUNT(7, 10, "还款"),
        CASH_TRANSFER(7, 11, "找零存入"),
        INVALID_CASH_TRANSFER(7, 12, "作废找零存入");

        public final int bigType;
        public final int subType;
        public final String description;

        ReportItem(int bigType, int subType, String description) {
            this.bigType = bigType;
            this.subType = subType;
            this.description = description;
        }

        /** The items of a group, in report order. */
        public static List<ReportItem> itemsOf(int bigType) {
            List<ReportItem> items = new ArrayList<>();
            for (ReportItem item : values()) {
                if (item.bigType == bigType) {
                    items.add(item);
                }
            }
            return items;
        }
    }
}

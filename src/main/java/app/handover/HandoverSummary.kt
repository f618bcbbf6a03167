/*
 * Totals the amounts and counts of the member statistics report group for a handover, applying the
 * configured rules. summarize and summarizeForUi share buildSummary and differ only in which zero
 * flag they read: noPrintWhenZero or hideWhenZero. buildSummary walks the group's report items and
 * asks the RuleSet whether each one is configured and visible. It then reads each item's figures
 * from CashierData through amountOf and adds them up.
 */
package app.handover

import cn.valririo.www.hardware.printer.oject.PrintReportTypes
import cn.valririo.www.mo.CashierData
import java.math.BigDecimal

object HandoverSummary {

    /**
     * Holds an amount and a count; used both for one item's values and for the running total.
     */
    data class AmountAndCount(val amount: BigDecimal, val count: Int)

    /**
     * These items are never added to the total, whatever the rules say.
     */
    private val excludedSubTypes = setOf(
        PrintReportTypes.ReportItem.GIFT_AMOUNT,
        PrintReportTypes.ReportItem.CANCELLED_GIFT_AMOUNT,
        PrintReportTypes.ReportItem.REFUND_CARD_REFUND_GIFT,
        PrintReportTypes.ReportItem.INVALID_REFUND_CARD_REFUND_GIFT
    )

    @JvmStatic
    fun summarize(cashierData: CashierData, ruleSet: HandoverRules.RuleSet): AmountAndCount {
        return buildSummary(
            sdkCashierData = cashierData,
            handoverRules = ruleSet,
            hideInUi = false
        )
    }

    @JvmStatic
    fun summarizeForUi(cashierData: CashierData, ruleSet: HandoverRules.RuleSet): AmountAndCount {
        return buildSummary(
            sdkCashierData = cashierData,
            handoverRules = ruleSet,
            hideInUi = true
        )
    }

    private fun buildSummary(
        sdkCashierData: CashierData,
        handoverRules: HandoverRules.RuleSet,
        hideInUi: Boolean
    ): AmountAndCount {
        val bigGroup = PrintReportTypes.ReportGroup.MEMBER_STATISTICS
        val sectionRule = handoverRules.findSection(bigGroup.bigType, bigGroup.keyWord)
        // A configured but hidden section makes the whole total zero; a missing section does not.
        if (sectionRule != null && !sectionRule.isVisiable) {
            return AmountAndCount(BigDecimal.ZERO, 0)
        }
        // When the section lists items, only the listed items count. With no section, or an empty
        // item list, every non-excluded item counts.
        val hasRuleSection = handoverRules.hasItems(sectionRule)
        var amount = BigDecimal.ZERO
        var count = 0
        val items = PrintReportTypes.ReportItem.itemsOf(bigGroup.bigType)
        for (subItem in items) {
            if (excludedSubTypes.contains(subItem)) {
                continue
            }
            // Looked up by subType, falling back to the item's description as the name.
            val itemRule = handoverRules.findItem(sectionRule, subItem.subType, subItem.description)
            if (hasRuleSection && itemRule == null) {
                continue
            }
            if (itemRule != null && !itemRule.isVisiable) {
                continue
            }
            val value = amountOf(sdkCashierData, subItem)
            // For example, CASH_TRANSFER with zero amount, zero count and an item rule whose
            // hideWhenZero is true is skipped by summarizeForUi. summarize still takes it unless
            // that rule's noPrintWhenZero is also set.
            val shouldSkipZero = when {
                hideInUi -> HandoverRules.isHideWhenZero(sectionRule, itemRule)
                else -> HandoverRules.isNoPrintWhenZero(sectionRule, itemRule)
            }
            if (HandoverRules.isZeroAmountAndCount(value.amount, value.count) && shouldSkipZero) {
                continue
            }
            amount = amount.add(value.amount)
            count += value.count
        }
        return AmountAndCount(amount, count)
    }

    private fun amountOf(
        sdkCashierData: CashierData,
        subType: PrintReportTypes.ReportItem
    ): AmountAndCount {
        // Maps each report item to its CashierData amount and count; items without a branch
        // contribute a zero amount and a zero count.
        return when (subType) {
            PrintReportTypes.ReportItem.RECHARGE_PRINCIPAL -> {
                AmountAndCount(sdkCashierData.grossChargeAmount, sdkCashierData.grossChargeNum)
            }
            PrintReportTypes.ReportItem.GIFT_AMOUNT -> {
                AmountAndCount(sdkCashierData.grossGiftAmount, sdkCashierData.giftNum)
            }
            PrintReportTypes.ReportItem.CANCELLED_RECHARGE_PRINCIPAL -> {
                AmountAndCount(sdkCashierData.invalidChargeAmount, sdkCashierData.invalidChargeNum)
            }
            PrintReportTypes.ReportItem.CANCELLED_GIFT_AMOUNT -> {
                AmountAndCount(sdkCashierData.invalidGiftAmount, sdkCashierData.invalidGiftNum)
            }
            PrintReportTypes.ReportItem.REFUND_CARD_REFUND_CHARGE -> {
                AmountAndCount(sdkCashierData.customerReturnAmount, sdkCashierData.customerReturnNum)
            }
            // This branch and CREDIT_AMOUNT replace a null amount with zero.
            PrintReportTypes.ReportItem.REFUND_CARD_REFUND_GIFT -> {
                AmountAndCount(
                    sdkCashierData.customerReturnGiftAmount ?: BigDecimal.ZERO,
                    sdkCashierData.customerReturnGiftNum
                )
            }
            PrintReportTypes.ReportItem.INVALID_REFUND_CARD_REFUND_CHARGE -> {
                AmountAndCount(sdkCashierData.invalidCustomerReturnAmount, sdkCashierData.invalidCustomerReturnNum)
            }
            PrintReportTypes.ReportItem.INVALID_REFUND_CARD_REFUND_GIFT -> {
                AmountAndCount(sdkCashierData.invalidCustomerReturnGiftAmount, sdkCashierData.invalidCustomerReturnGiftNum)
            }
            PrintReportTypes.ReportItem.CREDIT_AMOUNT -> {
                AmountAndCount(sdkCashierData.creditAmount ?: BigDecimal.ZERO, sdkCashierData.creditNum)
            }
            PrintReportTypes.ReportItem.REPAYMENT_AMOUNT -> {
                AmountAndCount(sdkCashierData.chargeDebtMoney, sdkCashierData.chargeDebtNum)
            }
            PrintReportTypes.ReportItem.CASH_TRANSFER -> {
                AmountAndCount(sdkCashierData.changeSaveAmount, sdkCashierData.changeSaveNum)
            }
            PrintReportTypes.ReportItem.INVALID_CASH_TRANSFER -> {
                AmountAndCount(sdkCashierData.invalidChangeSaveAmount, sdkCashierData.invalidChangeSaveNum)
            }
            else -> AmountAndCount(BigDecimal.ZERO, 0)
        }
    }
}

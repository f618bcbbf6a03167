/*
 * Applies loaded subsidy statistics to the activity's cached amount, then continues checkout. Only
 * the first subsidy entry's remaining amount is consulted.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;

class SubsidyUpdateRunnable implements Runnable {
    final SubsidyCallback callback;
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;

    SubsidyUpdateRunnable(SubsidyCallback callback, CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        this.callback = callback;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        callback.activity.subsidyStatistics = statistics;

        if (callback.activity.subsidyStatistics != null) {
            BigDecimal remain = callback.activity.subsidyStatistics.subsidyAmountStatitis.get(0).remainsSubsidyAmount;
            BigDecimal cached = callback.activity.cachedAmount;

            // If the cached amount is below the remaining subsidy, all of it becomes changeAmount,
            // the pay state is reset and the screen refreshes without checkout: cached 30 with
            // remaining 50 gives changeAmount 30 and cached 0. Otherwise the remaining amount is
            // taken: cached 80 with remaining 50 gives changeAmount 50 and cached 30, and checkout
            // continues. Equal values take the second path.
            if (cached.compareTo(remain) < 0) {
                callback.activity.changeAmount = callback.activity.cachedAmount;
                callback.activity.cachedAmount = BigDecimal.ZERO;
                callback.activity.customerPayMoney = null;
                callback.activity.saleState.sellingData.amount = DecimalUtil.defaultAmount();
                callback.activity.refreshCurrentFragment();
                return;
            } else {
                callback.activity.changeAmount = remain;
                callback.activity.cachedAmount = callback.activity.cachedAmount.subtract(remain);
            }
        }

        // With null statistics the split above is skipped. A held customerPayMoney selects
        // customer checkout; otherwise online pay starts.
        if (callback.activity.customerPayMoney != null) {
            callback.activity.checkoutWithCustomerAuth(callback.withAuth);
        } else {
            callback.activity.startOnlinePay(callback.withAuth);
        }
    }
}

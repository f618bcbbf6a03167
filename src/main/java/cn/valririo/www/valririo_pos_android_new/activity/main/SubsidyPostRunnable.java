/*
 * Runs on the UI thread after subsidy statistics load for a customer payment. It dismisses the
 * loading indicator, stores the statistics on the activity, then calls prepareCustomerPay with the
 * customer captured by CustomerSubsidyCallback.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;

class SubsidyPostRunnable implements Runnable {
    final CustomerSubsidyCallback parent;
    final CustomerAttachedInfo.SubsidyAmountStatitis statistics;

    SubsidyPostRunnable(CustomerSubsidyCallback parent, CustomerAttachedInfo.SubsidyAmountStatitis statistics) {
        this.parent = parent;
        this.statistics = statistics;
    }

    @Override
    public void run() {
        parent.productCallback.activity.dismissLoading();
        MainActivity a = parent.productCallback.activity;
        a.subsidyStatistics = statistics;
        parent.productCallback.activity.prepareCustomerPay(parent.customer);
    }
}

/*
 * Final step of a customer-pay chain. Once subsidy statistics arrive, it posts a
 * SubsidyPostRunnable onto the activity's content view. That runnable stores the statistics and
 * continues payment for the customer captured here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.vo.SdkCustomer;

import app.takeout.SubsidyApi;

class CustomerSubsidyCallback implements SubsidyApi.SubsidyResultCallback {
    final ProductLoadCallback productCallback;
    final SdkCustomer customer;

    CustomerSubsidyCallback(ProductLoadCallback productCallback, SdkCustomer customer) {
        this.productCallback = productCallback;
        this.customer = customer;
    }

    @Override
    public void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis) {
        productCallback.activity.contentLayout.post(new SubsidyPostRunnable(this, subsidyAmountStatitis));
    }
}

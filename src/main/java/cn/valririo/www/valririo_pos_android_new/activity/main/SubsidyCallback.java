/*
 * Receives subsidy statistics for a checkout and posts a SubsidyUpdateRunnable onto the activity's
 * content view, so the update runs on the UI thread. The withAuth flag is carried through to the
 * payment step.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.CustomerAttachedInfo;

import app.takeout.SubsidyApi;

class SubsidyCallback implements SubsidyApi.SubsidyResultCallback {
    final MainActivity activity;
    final boolean withAuth;

    SubsidyCallback(MainActivity activity, boolean withAuth) {
        this.activity = activity;
        this.withAuth = withAuth;
    }

    @Override
    public void onSubsidyLoaded(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis) {
        activity.contentLayout.post(new SubsidyUpdateRunnable(this, subsidyAmountStatitis));
    }
}

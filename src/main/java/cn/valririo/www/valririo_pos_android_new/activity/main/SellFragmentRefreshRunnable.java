/*
 * Runs via runOnUiThread to push a freshly synced stock value into the sell screen. It applies the
 * value only when the activity's current fragment is a MainSellFragment; otherwise the value is
 * dropped here.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;

import java.math.BigDecimal;

class SellFragmentRefreshRunnable implements Runnable {
    final StockSyncCallback callback;
    final BigDecimal stock;

    SellFragmentRefreshRunnable(StockSyncCallback callback, BigDecimal stock) {
        this.callback = callback;
        this.stock = stock;
    }

    @Override
    public void run() {
        BaseFragment currentFragment = callback.activity.currentFragment;
        if (currentFragment instanceof MainSellFragment) {
            ((MainSellFragment) currentFragment).applyStock(callback.productUid, stock);
        }
    }
}

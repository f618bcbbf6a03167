/*
 * First link of the customer-pay chain. Loaded products are handed to the activity's mainHandler.
 * If any products exist, the activity fetches subsidies with a CustomerSubsidyCallback carrying
 * this callback and the customer; otherwise a toast asks for products to be added.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

import app.checkout.surcharge.SellingManager;

class ProductLoadCallback implements SellingManager.ProductsCallback {
    final MainActivity activity;
    final SdkCustomer customer;

    ProductLoadCallback(MainActivity activity, SdkCustomer customer) {
        this.activity = activity;
        this.customer = customer;
    }

    @Override
    public void onLoaded(List<Product> products) {
        // Posted so the handling runs on mainHandler's thread rather than the loader's.
        activity.mainHandler.post(() -> handleProducts(products, customer));
    }

    private void handleProducts(List products, SdkCustomer customer) {
        if (ListUtil.isNotEmpty(products)) {
            activity.fetchSubsidies(new CustomerSubsidyCallback(this, customer));
        } else {
            activity.showToast(activity.getString(R.string.pls_add_pro));
        }
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Context;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * The self-service till's screen. Nothing writes or opens it; its cart list
 * (app.dialog.SelfSaleProductAdapter) tells it of a line added with the + key, the one member written.
 */
public class SelfMainActivity extends BaseActivity {

    /** A line of the sale was added to: the customer is told, as the till tells of a product added. */
    public static void notifyProductAdded(Product product, Context context) {
        ManagerApp.getInstance().showToast(context.getString(R.string.attention_to_add, product.getSdkProduct().getName()));
    }
}

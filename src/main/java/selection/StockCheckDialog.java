package selection;

import java.math.BigDecimal;
import java.util.Collections;

import app.hang.NetworkUtil;
import app.takeout.StockTakingHelper;
import callback.OperationCallback;

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Where the local stock is short for a sale line, asks the cloud for the product's current stock
 * (the local one may be behind): enough, and the product, its stock brought up to date, goes to
 * the listener; short, and the shortage is shown.
 */
public class StockCheckDialog {

    public interface Listener {
        void onSelected(Product checkedProduct);
    }

    private final BaseActivity activity;
    private final Listener listener;

    public StockCheckDialog(BaseActivity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Starts the check for product (at the quantity it holds; qty is the part the sale adds) when
     * the cloud can be asked. False when it cannot: the caller reports the local shortage.
     */
    public boolean showIfNeeded(Product product, BigDecimal qty) {
        if (!NetworkUtil.isConnected()) {
            return false;
        }
        activity.showLoading(R.string.checking_stock);
        StockTakingHelper.checkStockEnough(activity, Collections.singletonList(product), new OperationCallback() {
            @Override
            public void success() {
                activity.dismissLoading();
                listener.onSelected(product);
            }

            @Override
            public void error(String errMsg) {
                activity.dismissLoading();
                WarningDialogFragment warningDialog = WarningDialogFragment.newInstance(errMsg);
                warningDialog.setSingleButton(true);
                warningDialog.show(activity);
            }
        });
        return true;
    }
}

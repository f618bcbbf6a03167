package dialog;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import java.math.BigDecimal;

import app.config.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkCustomer;
import customer.CustomerNavigator;

/**
 * The sell screen's small dialogs: the member of the sale (its page, or finding one), and the function
 * keys' inputs for the sale's current line (0 quantity, 1 price, 2 discount rate).
 */
public class SellDialogs {

    public static final KeyDialogs keyDialogs = new KeyDialogs();

    /** The member's page, opened from the sale. */
    public static void showCustomerInfo(MainActivity activity, SdkCustomer customer) {
        CustomerNavigator.openCustomerDetail(activity, customer, 0, true);
    }

    /** Finds a member by card number or phone; the member found becomes the sale's (with what is attached to it, MainActivity.applyCustomer). */
    public static void showCustomerSearch(MainActivity activity) {
        CustomerNavigator.openCustomerLogin(activity, 1, customer -> {
            if (!activity.applyCustomer(customer)) {
                return;
            }
            AppState.sellingManager.recalculate();
            CustomerEvent event = new CustomerEvent();
            event.setType(13);
            BusProvider.getInstance().post(event);
        });
    }

    public static class KeyDialogs {

        /** Asks a new quantity (type 0), price (1) or discount rate (2, 100 = none) for the sale's current line. */
        public void show(MainActivity activity, int type) {
            Product line = AppState.sellingManager.currentProduct;
            if (line == null || !AppState.sellingManager.sellingData.products.contains(line)) {
                activity.showToast(R.string.not_select_product);
                return;
            }
            EditText input = new EditText(activity);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            int hint = type == 0 ? R.string.input_qty_hint : type == 1 ? R.string.input_price_hint : R.string.input_discount_hint;
            input.setHint(hint);
            new AlertDialog.Builder(activity)
                    .setTitle(line.getSdkProduct().getName())
                    .setView(input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> apply(activity, line, type, input.getText().toString().trim()))
                    .show();
        }

        private void apply(MainActivity activity, Product line, int type, String text) {
            BigDecimal value = DecimalUtil.parseDecimal(text, null);
            if (value == null || value.signum() < 0 || (type == 0 && value.signum() == 0)
                    || (type == 2 && value.compareTo(DecimalUtil.hundred) > 0)) {
                activity.showToast(R.string.sell_value_error);
                return;
            }
            if (type == 0) {
                line.setQty(value);
            } else if (type == 1) {
                line.getSdkProduct().setSellPrice(value);
            } else {
                line.setManualDiacountType(1);
                line.setManualDiscount(value);
            }
            int position = AppState.sellingManager.sellingData.products.indexOf(line);
            AppState.sellingManager.addProductAt(line, position, true, true);
        }
    }
}

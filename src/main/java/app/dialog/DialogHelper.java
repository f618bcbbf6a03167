package app.dialog;

import android.content.Intent;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardPayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCustomer;
import customer.CustomerNavigator;

/** Opens the screens the checkout sends the cashier to. */
public class DialogHelper {

    /** The settings, where the member functions are switched on. */
    public static void openCustomerSetting(BaseActivity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /** The member's page, where the balance is recharged (the sale's member; changes come back to the sale). */
    public static void showCustomerRecharge(BaseActivity activity, SdkCustomer customer) {
        CustomerNavigator.openCustomerDetail(activity, customer, 0, true);
    }

    /** Pays with prepaid cards: the amount due, the cards already chosen, deposit mode. */
    public static void showPrepaidCardPay(BaseActivity activity, PrepaidCardPayFragment.PrepaidCardCallback callback,
                                          BigDecimal payAmount, List<PrepaidCardCost> selected, boolean prepayMode) {
        activity.showFragment(PrepaidCardPayFragment.newInstance(callback, payAmount, selected, prepayMode));
    }
}

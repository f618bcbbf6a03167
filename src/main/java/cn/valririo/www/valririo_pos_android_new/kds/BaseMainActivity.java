package cn.valririo.www.valririo_pos_android_new.kds;

import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.base.UpgradeCheckActivity;

/** Base of the production app's home screen: on opening it checks for a new version of the app. */
public class BaseMainActivity extends UpgradeCheckActivity {

    /** The app's init is done (InitEvent 6): the loading dialog closes. */
    public void handleInitReady() {
        dismissLoading();
    }

    /** After a hand-over or a log-out the home screen loads its data again. */
    public void refreshOrders() {
        recreate();
    }

    /** On log-out the signed-in cashier is done: back to the sign-in screen. */
    public void refreshSubOrders(boolean loggedOut) {
        if (loggedOut) {
            finish();
            startActivity(new Intent(this, WelcomeActivity.class).putExtra("relogin", true));
        }
    }
}

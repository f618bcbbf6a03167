package session;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;

/** Starts a new session: back to the sign-in entry (relogin), closing the screen that asked. */
public class SessionHelper {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WelcomeActivity.class).putExtra("relogin", true));
        activity.finish();
    }
}

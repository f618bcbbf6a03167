package resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.valririo.www.valririo_pos_android_new.activity.comm.CommWebFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/** Opens a web page (a cloud page with its address) in the device's browser. */
public class WebPageHelper {

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** A cloud page under its title: over the screen (CommWebFragment), or in the device's browser when external. */
    public static void openWebPage(BaseActivity activity, String url, String title, boolean external) {
        if (external) {
            open(activity, url);
        } else {
            activity.showFragment(CommWebFragment.newInstance(url, title));
        }
    }
}

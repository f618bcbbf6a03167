package resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a web page (a cloud page with its address) in the device's browser. */
public class WebPageHelper {

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

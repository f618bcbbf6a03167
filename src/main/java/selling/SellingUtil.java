package selling;

import cn.valririo.www.app.ManagerApp;

/** Lets go of what a screen of the sale still has running: its cloud requests under the tag are cancelled. */
public class SellingUtil {

    public static void release(String tag) {
        if (tag != null) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
    }
}

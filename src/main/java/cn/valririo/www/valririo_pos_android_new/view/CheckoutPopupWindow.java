/*
 * Passes each constructor straight to PopupWindow and adds no behaviour, so every PopupWindow
 * method works unchanged.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/** The app's drop-down pop-up window (a plain PopupWindow). */
public class CheckoutPopupWindow extends PopupWindow {

    public CheckoutPopupWindow() {
        super();
    }

    public CheckoutPopupWindow(Context context) {
        super(context);
    }

    public CheckoutPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}

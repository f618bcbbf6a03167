/*
 * Shows a small drop-down menu under an anchor view with two entries that open the printer
 * settings or the label mode screen. The content view and popup are built on the first show and
 * reused afterwards, and the showing flag stops a second show while the popup is open. The
 * activity background is dimmed to half alpha while the popup is up and restored when it is
 * dismissed.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.valririo_pos_android_new.view.CheckoutPopupWindow;

import resources.ImageOptions;
import resources.SettingNavigator;

public class PrintSettingPopup implements View.OnClickListener {

    private MainActivity mainActivity;
    private View contentView;
    private CheckoutPopupWindow popupWindow;
    private boolean showing = false;

    public PrintSettingPopup(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void dismiss() {
        // The flag is reset even when nothing was showing.
        if (popupWindow != null && showing) {
            popupWindow.dismiss();
        }

        showing = false;
    }

    public void show(View anchorView) {
        if (showing) {
            return;
        }

        if (contentView == null) {
            contentView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.pop_package_print_setting, null);
            TextView printerSettingTv = (TextView) contentView.findViewById(R.id.printer_setting_tv);
            TextView labelModeTv = (TextView) contentView.findViewById(R.id.label_mode_tv);

            printerSettingTv.setOnClickListener(this);
            labelModeTv.setOnClickListener(this);

            popupWindow = new CheckoutPopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Runs on outside-touch dismissal as well as on dismiss(), so the flag and background
            // alpha are restored on both paths.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    showing = false;
                    mainActivity.setBackgroundAlpha(1f);
                }
            });
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        final int popWidth = ImageOptions.dp(200);
        // Centres a popWidth-wide box under the anchor: a 300 px anchor with popWidth 400 px gives
        // xoff 150 - 200 = -50, shifting the popup left.
        int xoff = (anchorView.getWidth() / 2) - popWidth / 2;
        int yoff = 0;
        popupWindow.showAsDropDown(anchorView, xoff, yoff);
        showing = true;

        mainActivity.setBackgroundAlpha(0.5f);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.printer_setting_tv: {
                // Each entry closes the popup before it navigates.
                dismiss();
                SettingNavigator.openPrinterSetting(mainActivity);
                break;
            }
            case R.id.label_mode_tv: {
                dismiss();
                SettingNavigator.openLabelMode(mainActivity);
                break;
            }
        }
    }
}

package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;
import cn.valririo.www.vo.SdkProduct;

/**
 * The till's hint pop-up: one line of news at the top of the screen (a new self-order, a refund request,
 * an expiring product, a warning). Tapping the text opens what the hint is about through the screen's
 * HangListener (type 2: the self-orders, type 5: the product), or runs the action it was shown with;
 * the close text only closes it. A new hint replaces the one showing.
 */
public class HangController {

    /** What the main screen opens from a hint. */
    public interface HangListener {
        void startSelfOrderGet();

        void openFlowSyncList();

        boolean dismissTopPopup();

        void openBakeAppointment();

        void openAppointment();

        void openTakeOutOrder();

        void showProduce(long productUid);

        void openMessageCenter();
    }

    /** The action of a hint shown with showWithAction. */
    public interface ActionListener {
        void onClose();

        void onClick();
    }

    private final Activity activity;
    private final HangListener listener;
    private PopupWindow popup;

    public HangController(Activity activity, HangListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(View parent, String msg) {
        show(parent, msg, 0);
    }

    public void show(View parent, String msg, int type) {
        showProductTip(parent, msg, type, null);
    }

    public void showHint(View parent, String msg, int type) {
        show(parent, msg, type);
    }

    public void showTypedTip(View parent, String msg, int type) {
        show(parent, msg, type);
    }

    public void showTip(View parent, String msg) {
        show(parent, msg, 0);
    }

    public void showProductTip(View parent, String msg, int type, final SdkProduct product) {
        open(parent, msg, new ActionListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onClick() {
                if (type == 2) {
                    listener.startSelfOrderGet();
                } else if (type == 5 && product != null) {
                    listener.showProduce(product.getUid());
                }
            }
        });
    }

    public void showWithAction(View parent, String msg, ActionListener action) {
        open(parent, msg, action);
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popup.dismiss();
        }
        popup = null;
    }

    private void open(View parent, String msg, final ActionListener action) {
        // hints come from worker threads too (the takeout reminders): the pop-up opens on the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> open(parent, msg, action));
            return;
        }
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_hang_hint, null);
        ((TextView) content.findViewById(R.id.hint_tv)).setText(msg);
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.findViewById(R.id.hint_tv).setOnClickListener(v -> {
            window.dismiss();
            action.onClick();
        });
        content.findViewById(R.id.hint_close_tv).setOnClickListener(v -> {
            window.dismiss();
            action.onClose();
        });
        popup = window;
        window.showAtLocation(parent, Gravity.TOP | Gravity.END, 0, 0);
    }
}

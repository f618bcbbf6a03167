package app.kds.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.valririo.www.otto.BusProvider;

/**
 * Base of the production screens' dialogs: keeps its context, lays its window out, shows toasts and hands
 * its result (or a cancel) to the ActivityResultCallBack its opener set.
 */
public class BaseDialog extends Dialog {

    public interface ActivityResultCallBack {
        void onResult(Intent data);

        default void onCancel() {
        }
    }

    protected Context mContext;
    protected ActivityResultCallBack resultCallBack;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /** The context (screen) the dialog was opened from. */
    public Context getDialogContext() {
        return mContext;
    }

    /** Hook for a dialog's own view set-up after setContentView; the base has none. */
    public void initViews() {
    }

    /** While shown, the dialog receives the bus events it subscribes to. */
    @Override
    protected void onStart() {
        super.onStart();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        BusProvider.getInstance().unregister(this);
        super.onStop();
    }

    public void setResultCallBack(ActivityResultCallBack callBack) {
        resultCallBack = callBack;
    }

    /** Hands a result to the opener. */
    public void setResultData(Intent data) {
        if (resultCallBack != null) {
            resultCallBack.onResult(data);
        }
    }

    /** Tells the opener the dialog was cancelled. */
    public void notifyCancel() {
        if (resultCallBack != null) {
            resultCallBack.onCancel();
        }
    }

    /** Lays the dialog's window out after setContentView: no title, wrapping its content. */
    public void initWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Builds a one-button warning dialog without a close control from a MessageInfo. It shows the
 * dialog through a shared instance that holds no state, attaches the callback before showing, and
 * returns the dialog.
 */
package cn.valririo.www.util;

import androidx.fragment.app.FragmentActivity;

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import message.MessageInfo;

/** Shows a MessageInfo (title, action and amount, or message and amount) in a one-button dialog. */
public class MessageDialogUtil {
    private static final MessageDialogUtil INSTANCE = new MessageDialogUtil();

    public static MessageDialogUtil getInstance() {
        return INSTANCE;
    }

    public WarningDialogFragment show(FragmentActivity activity, MessageInfo info, BaseDialogFragment.DialogCallback callback) {
        StringBuilder text = new StringBuilder();
        // The action wins over the message, and a null message becomes "". For example, an empty
        // action, message "Paid" and amount "12.50" give "Paid 12.50".
        text.append(StringUtil.isEmpty(info.getAction()) ? (info.getMessage() == null ? "" : info.getMessage()) : info.getAction());
        if (!StringUtil.isEmpty(info.getAmount())) {
            text.append(' ').append(info.getAmount());
        }
        // The trim drops the leading space left when action and message are both empty but an
        // amount exists.
        WarningDialogFragment dialog = WarningDialogFragment.newInstance(info.getTitle(), text.toString().trim());
        dialog.setSingleButton(true);
        dialog.setShowClose(false);
        dialog.setCancelable(info.isCancelable());
        dialog.setCallback(callback);
        dialog.show(activity);
        return dialog;
    }
}

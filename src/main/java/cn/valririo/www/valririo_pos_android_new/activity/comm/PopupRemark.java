/*
 * Builds a remark entry from settings given before it is shown. newInstance sets the starting text
 * and two button labels, and the setters fix the title, hint, length cap, required flag, remark
 * type and reasons; onCreateView reads all of them once. OK and the second button both go through
 * submit with their index. submit applies the required rule, closes only when no remark type is
 * set, then notifies whichever listeners are registered. Cancel just closes, without calling any
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A pop-up to type a remark (or pick one of the given reasons). OK closes it and hands the text to the
 * OnRemarkListener; a pop-up given a remark type (a discard or free-order reason) is closed by its opener. Opened with two action texts (flow-out), it hands text and the button: 0 for the
 * first, 1 for the second, to the OnRemarkTypeListener.
 */
public class PopupRemark extends BaseFragment {

    public interface OnRemarkListener {
        void onRemark(String remark);
    }

    public interface OnRemarkTypeListener {
        void onRemark(String remark, int type, boolean required);
    }

    /**
     * The starting text of the box; null shows it empty.
     */
    private String remark;
    private String okText;
    private String secondText;
    private String title;
    private String hint;
    /**
     * Zero or below leaves the box with no length cap.
     */
    private int maxLength;
    private boolean required;
    private int inputType;
    /**
     * Zero, the default, makes submit close the popup itself. Any other value leaves it open.
     */
    private int remarkType;
    private List<String> reasons;
    private OnRemarkListener listener;
    private OnRemarkTypeListener typeListener;
    private EditText remarkEt;

    public static PopupRemark newInstance(String remark) {
        return newInstance(remark, null, null);
    }

    public static PopupRemark newInstance(String remark, String okText, String secondText) {
        PopupRemark popup = new PopupRemark();
        popup.remark = remark;
        popup.okText = okText;
        popup.secondText = secondText;
        return popup;
    }

    public void setOnRemarkListener(OnRemarkListener listener) {
        this.listener = listener;
    }

    /**
     * Overload for the type listener. Both listeners may be set, and submit calls the type
     * listener first, then the plain one.
     */
    public void setOnRemarkListener(OnRemarkTypeListener listener) {
        this.typeListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** An empty remark is refused. */
    public void setRequired(boolean required) {
        this.required = required;
    }

    /** What the remark is for (kept with the popup for its caller). */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }

    /** Reasons offered to pick from; a pick fills the remark. */
    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popup_remark, container, false);
        ((TextView) root.findViewById(R.id.title_tv)).setText(TextUtils.isEmpty(title) ? getString(R.string.remark_title) : title);
        remarkEt = root.findViewById(R.id.remark_et);
        remarkEt.setHint(TextUtils.isEmpty(hint) ? getString(R.string.remark_hint) : hint);
        if (maxLength > 0) {
            // Replaces any filters from the layout with just the length cap; a cap of 50, for
            // example, stops typing at the 50th character.
            remarkEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        remarkEt.setText(remark);
        LinearLayout reasonsLl = root.findViewById(R.id.reasons_ll);
        if (reasons != null) {
            for (String reason : reasons) {
                TextView reasonTv = (TextView) inflater.inflate(R.layout.item_remark_reason, reasonsLl, false);
                reasonTv.setText(reason);
                // Picking a reason overwrites whatever was typed rather than adding to it.
                reasonTv.setOnClickListener(v -> remarkEt.setText(reason));
                reasonsLl.addView(reasonTv);
            }
        }
        Button okBtn = root.findViewById(R.id.ok_btn);
        Button secondBtn = root.findViewById(R.id.second_btn);
        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }
        // The second button appears only when second text was given, so the one-argument
        // newInstance shows only OK and cancel.
        secondBtn.setVisibility(TextUtils.isEmpty(secondText) ? View.GONE : View.VISIBLE);
        secondBtn.setText(secondText);
        okBtn.setOnClickListener(v -> submit(0));
        secondBtn.setOnClickListener(v -> submit(1));
        root.findViewById(R.id.cancel_btn).setOnClickListener(v -> close());
        return root;
    }

    private void close() {
        ((BaseActivity) requireActivity()).closeFragment();
    }

    private void submit(int type) {
        String text = remarkEt.getText().toString().trim();
        // The text is trimmed first, so a remark of only spaces counts as empty. When it is
        // required, such a remark is refused: nothing closes and no listener hears of it.
        if (required && text.isEmpty()) {
            showToast(R.string.remark_required);
            return;
        }
        if (remarkType == 0) {
            close();
        }
        if (typeListener != null) {
            typeListener.onRemark(text, type, required);
        }
        if (listener != null) {
            listener.onRemark(text);
        }
    }
}

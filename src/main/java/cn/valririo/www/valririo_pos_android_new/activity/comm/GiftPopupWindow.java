package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A number pad that pops up under a text view and types into it. mode = digits allowed after the point;
 * input type 1 takes whole numbers only. OK runs the confirm action and closes; closing tells the
 * PopupWindow.OnDismissListener, which reads the typed text.
 */
public class GiftPopupWindow extends PopupWindow {

    public static final int DEFAULT_MODE = 2;

    private final NumberInput input = new NumberInput();
    private int mode;
    private int inputType;
    private View anchor;
    private int offset;
    private Runnable onConfirm;
    private Runnable onNext;
    private final View nextKey;

    public GiftPopupWindow(TextView target) {
        this(target, DEFAULT_MODE);
    }

    public GiftPopupWindow(TextView target, int mode) {
        super(LayoutInflater.from(target.getContext()).inflate(R.layout.view_number_pad, null, false),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View pad = getContentView();
        input.target = target;
        input.bind(pad);
        setMode(mode);
        pad.findViewById(R.id.key_ok).setOnClickListener(v -> {
            if (onConfirm != null) {
                onConfirm.run();
            }
            dismiss();
        });
        pad.findViewById(R.id.key_close).setOnClickListener(v -> dismiss());
        nextKey = pad.findViewById(R.id.key_next);
        nextKey.setVisibility(View.INVISIBLE);
        nextKey.setOnClickListener(v -> onNext.run());
    }

    /** Digits allowed after the point. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        input.decimals = inputType == 1 ? 0 : mode;
    }

    /** 1: whole numbers only; 0: as the mode allows. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        input.decimals = inputType == 1 ? 0 : mode;
    }

    /** The text view the pad types into. */
    public void setTarget(TextView target) {
        input.target = target;
        input.replaceNext = true;
    }

    /** The view the pad pops up under (the target when not set). */
    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setOnNextListener(Runnable onNext) {
        this.onNext = onNext;
        nextKey.setVisibility(onNext == null ? View.INVISIBLE : View.VISIBLE);
    }

    /** The next key replaces the shown number again. */
    public void refresh() {
        input.replaceNext = true;
    }

    public void show() {
        input.replaceNext = true;
        showAsDropDown(anchor != null ? anchor : input.target, 0, offset);
    }

    public void showAt(View anchor) {
        setAnchorView(anchor);
        show();
    }
}

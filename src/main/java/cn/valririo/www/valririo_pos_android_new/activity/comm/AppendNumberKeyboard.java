package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * A number pad placed inside a screen, typing into the text view it is given. OK asks the InputListener
 * with no data; close sends actionType 2, clear empties the field and sends actionType 4.
 */
public class AppendNumberKeyboard extends BaseFragment {

    public interface InputListener {
        /** data null: confirm what was typed; else the pad's action ("actionType"). False keeps the entry open. */
        boolean onInput(Intent data);
    }

    private final NumberInput input = new NumberInput();
    private InputListener inputListener;
    private int displayMode;

    public static AppendNumberKeyboard newInstance() {
        return new AppendNumberKeyboard();
    }

    /** 1: whole numbers only; otherwise two decimals. */
    public void setInputType(int inputType) {
        input.decimals = inputType == 1 ? 0 : 2;
    }

    public void setInputView(TextView view) {
        input.target = view;
        input.replaceNext = true;
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    /** The pad's layout variant; 0 is the plain pad, the only one there is. */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View pad = inflater.inflate(R.layout.view_number_pad, container, false);
        input.bind(pad);
        pad.findViewById(R.id.key_next).setVisibility(View.INVISIBLE);
        pad.findViewById(R.id.key_ok).setOnClickListener(v -> send(null));
        pad.findViewById(R.id.key_close).setOnClickListener(v -> send(action(2)));
        pad.findViewById(R.id.key_clear).setOnClickListener(v -> {
            input.clear();
            send(action(4));
        });
        return pad;
    }

    /** A hardware key on the pad: digits and the point type, DEL deletes, ENTER confirms (OK); true when the pad used it. */
    public boolean dispatchKey(int keyCode) {
        if (input.typeKey(keyCode)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            send(null);
            return true;
        }
        return false;
    }

    private static Intent action(int actionType) {
        return new Intent().putExtra("actionType", actionType);
    }

    private void send(Intent data) {
        if (inputListener != null && inputListener.onInput(data)) {
            input.replaceNext = true;
        }
    }
}

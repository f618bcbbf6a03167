package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Process.R;

/**
 * Typing of the number pads (GiftPopupWindow, AppendNumberKeyboard) into their target text view: the first
 * key after the pad opens replaces the shown number; at most `decimals` digits after the point.
 */
final class NumberInput {
    private static final int[] DIGIT_KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    TextView target;
    int decimals = 2;
    boolean replaceNext = true;

    /** Wires the digit, point, delete and clear keys of view_number_pad. */
    void bind(View pad) {
        for (int i = 0; i < DIGIT_KEYS.length; i++) {
            final String digit = String.valueOf(i);
            pad.findViewById(DIGIT_KEYS[i]).setOnClickListener(v -> type(digit));
        }
        pad.findViewById(R.id.key_dot).setOnClickListener(v -> type("."));
        pad.findViewById(R.id.key_del).setOnClickListener(v -> delete());
        pad.findViewById(R.id.key_clear).setOnClickListener(v -> clear());
    }

    /** A hardware key: digits and the point type, DEL deletes; true when it was one of them. */
    boolean typeKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            type(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
        } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            type(String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            type(".");
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            delete();
        } else {
            return false;
        }
        return true;
    }

    void type(String key) {
        if (target == null) {
            return;
        }
        String text = replaceNext ? "" : target.getText().toString();
        replaceNext = false;
        int point = text.indexOf('.');
        if (".".equals(key)) {
            if (decimals == 0 || point >= 0) {
                return;
            }
            text = text.isEmpty() ? "0" : text;
        } else if (point >= 0 && text.length() - point - 1 >= decimals) {
            return;
        } else if ("0".equals(text)) {
            text = "";
        }
        target.setText(text + key);
    }

    void delete() {
        if (target == null) {
            return;
        }
        replaceNext = false;
        CharSequence text = target.getText();
        target.setText(text.length() == 0 ? "" : text.subSequence(0, text.length() - 1));
    }

    void clear() {
        if (target != null) {
            target.setText("");
        }
        replaceNext = false;
    }
}

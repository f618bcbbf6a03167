package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import pay.PayItem;

/**
 * The checkout's number pad: digits, the point, delete, clear, OK and the remark key (the checkout opens the sale's
 * remark on it). A key goes to the checkout's key
 * listener (which types it into the amount being edited, or pays on OK); an accepted amount key is then posted
 * as a key InputEvent (type 4), as a hardware keypad's key is, so the checkout recomputes its amounts.
 */
public class CheckoutKeyboardFragment extends BaseFragment {

    public interface KeyListener {
        /** Whether the key was taken. */
        boolean onKey(String key);
    }

    private static final String[] KEYS = {"7", "8", "9", "DEL", "4", "5", "6", "ALL_DEL", "1", "2", "3", "00", "0", ".", "OK", "REMARK"};

    private KeyListener keyListener;
    private boolean inputEnabled = true;

    public void setKeyListener(KeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        for (String key : KEYS) {
            TextView keyTv = new TextView(getContext());
            keyTv.setText(label(key));
            keyTv.setTag(key);
            keyTv.setGravity(Gravity.CENTER);
            keyTv.setTextSize(22);
            keyTv.setTextColor(Color.parseColor("#FF212121"));
            keyTv.setBackgroundColor(Color.parseColor(key.equals("OK") ? "#FF43A047" : "#FFF5F5F5"));
            keyTv.setPadding(24, 24, 24, 24);
            keyTv.setOnClickListener(v -> press((String) v.getTag()));
            grid.addView(keyTv);
        }
        rootView = grid;
        return grid;
    }

    private static String label(String key) {
        if (key.equals("DEL")) {
            return "←";
        }
        if (key.equals("ALL_DEL")) {
            return "C";
        }
        if (key.equals("REMARK")) {
            return "备注";
        }
        return key;
    }

    /** A tap on a key. */
    public void press(String key) {
        if (!inputEnabled || keyListener == null) {
            return;
        }
        // OK's event follows every pass, refused or not: the checkout ends its pass on it (couponRunning)
        if (keyListener.onKey(key) || key.equals("OK")) {
            InputEvent event = new InputEvent();
            event.setType(4);
            event.setData(key);
            BusProvider.getInstance().post(event);
        }
    }

    /** Keys the pad itself takes before the checkout sees them: none, the pad keeps no input of its own (press hands every key on). */
    public boolean handleInput(ArrayList<PayItem> payItems, String data) {
        return false;
    }

    /** Hardware keys the pad takes: digits, the point and delete, pressed as its own keys are. */
    public boolean handleKey(int keyCode) {
        String key = keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? String.valueOf(keyCode - KeyEvent.KEYCODE_0)
                : keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9 ? String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0)
                : keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT ? "."
                : keyCode == KeyEvent.KEYCODE_DEL ? "DEL" : null;
        if (key != null) {
            press(key);
        }
        return key != null;
    }

    public boolean isInputLocked() {
        return !inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void clearInput() {
        inputEnabled = true;
    }

    public void resetInput() {
        inputEnabled = true;
    }
}

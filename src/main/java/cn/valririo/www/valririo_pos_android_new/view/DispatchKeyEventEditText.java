package cn.valririo.www.valririo_pos_android_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import android.widget.EditText;

/**
 * A search field that also collects the keys dispatched to it (a scanner typing a code ends it
 * with Enter): on Enter the keys typed since the last Enter go to the KeyResultListener at once.
 * With dispatch disabled the keys only edit the text.
 */
public class DispatchKeyEventEditText extends EditText {

    public interface KeyResultListener {
        void onResult(String inputBuffer);
    }

    private final StringBuilder inputBuffer = new StringBuilder();
    private KeyResultListener keyListener;
    private boolean disableDispatch;

    public DispatchKeyEventEditText(Context context) {
        super(context);
    }

    public DispatchKeyEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyKeyListenter(KeyResultListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setDisableDispatch(boolean disableDispatch) {
        this.disableDispatch = disableDispatch;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!disableDispatch && keyListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                String input = inputBuffer.toString();
                inputBuffer.setLength(0);
                keyListener.onResult(input);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (inputBuffer.length() > 0) {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                }
            } else {
                int c = event.getUnicodeChar();
                if (c > 0) {
                    inputBuffer.append((char) c);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}

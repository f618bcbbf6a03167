package cn.valririo.www.util;

import android.view.KeyEvent;

/** Kinds of keys the till's hardware keyboards, scanners (key wedge) and keypads send. */
public class KeyCodeUtil {

    /** Enter on the main block or the numpad: the end of a scanned or typed code. */
    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    /** A digit on the main block or the numpad. */
    public static boolean isDigitKey(int keyCode) {
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9);
    }

    /** A digit or the decimal point: what an amount is typed with. */
    public static boolean isNumberKey(int keyCode) {
        return isDigitKey(keyCode) || keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT;
    }

    /** F1 to F12: the keys a function of the till can be bound to. */
    public static boolean isFunctionKey(int keyCode) {
        return keyCode >= KeyEvent.KEYCODE_F1 && keyCode <= KeyEvent.KEYCODE_F12;
    }

    /** A key that may carry a bound function (see app.KeyFuncConfig). */
    public static boolean isHotKey(int keyCode) {
        return isFunctionKey(keyCode);
    }
}

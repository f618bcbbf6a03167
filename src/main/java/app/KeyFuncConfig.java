package app;

import java.util.HashMap;
import java.util.Map;

/**
 * The till's function-key bindings: key code to the function code MainActivity.handleActionKeyboardFunc
 * runs (1 settings, 7 the menu, 9 the member, 12 clear the cart ...). A key not in the map has no function.
 */
public class KeyFuncConfig {

    private static final Map<Integer, Integer> keyMap = new HashMap<>();

    static {
        // No file keeps bindings: the plain default binds F1..F12 (the keys KeyCodeUtil names) to functions 1..12
        // (5 hangs the sale, 9 the member) and the keypad's + and - to +1 / -1 of the line picked (22, 23).
        for (int i = 0; i < 12; i++) {
            keyMap.put(android.view.KeyEvent.KEYCODE_F1 + i, i + 1);
        }
        keyMap.put(android.view.KeyEvent.KEYCODE_NUMPAD_ADD, 22);
        keyMap.put(android.view.KeyEvent.KEYCODE_NUMPAD_SUBTRACT, 23);
    }

    public static Map<Integer, Integer> getKeyMap() {
        return keyMap;
    }

    /** Binds the key to a function code (0 unbinds it). */
    public static void setKey(int keyCode, int funcCode) {
        if (funcCode == 0) {
            keyMap.remove(keyCode);
        } else {
            keyMap.put(keyCode, funcCode);
        }
    }
}

package app;

import java.util.HashMap;
import java.util.Map;

/**
 * The till's function-key bindings: key code to the function code MainActivity.handleActionKeyboardFunc
 * runs (1 settings, 7 the menu, 9 the member, 12 clear the cart ...). A key not in the map has no function.
 */
public class KeyFuncConfig {

    private static final Map<Integer, Integer> keyMap = new HashMap<>();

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

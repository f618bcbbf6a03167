package cn.valririo.www.vo.hotkey;

/** Modifier keys of a hot-key; the code prefixes the key code in the hot-key map ("SHIFT+" + keyCode). */
public enum KeyModifier {
    SHIFT("SHIFT+"), CTRL("CTRL+"), ALT("ALT+");

    private final String code;

    KeyModifier(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

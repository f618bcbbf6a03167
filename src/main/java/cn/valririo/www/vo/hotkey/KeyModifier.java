package cn.valririo.www.vo.hotkey;

import java.io.Serializable;

public class KeyModifier implements Serializable {
    public static final int ALT = 1;
    public static final int CTRL = 2;
    public static final int SHIFT = 3;

    private static final long serialVersionUID = 1L;
}

package cn.leapad.valririo.checkout.vo;

import java.io.Serializable;

public class RoundingType implements Serializable {
    public static final RoundingType MEDIAN = null;
    public static final RoundingType MEDIAN_DOWN = null;
    public static final RoundingType MEDIAN_UP = null;
    public static final int NONE = 4;
    public static final RoundingType THREE_HALF_DOWN = null;
    public static final int WIPE_ZERO_FEN = 6;
    public static final int WIPE_ZERO_JIAO = 7;
    public static final int WIPE_ZERO_YUAN = 8;

    private static final long serialVersionUID = 1L;

    private int typeValue;

    public int getTypeValue() {
        return typeValue;
    }
}

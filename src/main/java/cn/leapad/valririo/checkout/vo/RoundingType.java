package cn.leapad.valririo.checkout.vo;

/** Rounding of the amount due; typeValue is the balanceWipeMode number of the user option. */
public enum RoundingType {
    NONE(0), WIPE_ZERO_FEN(1), WIPE_ZERO_JIAO(2), WIPE_ZERO_YUAN(3), MEDIAN(4), MEDIAN_UP(5), MEDIAN_DOWN(6), THREE_HALF_DOWN(7);

    private final int typeValue;

    RoundingType(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}

package cn.leapad.valririo.checkout.vo;

/** Kind of activity behind a discount analysis line; type is its number as printed records keep it. */
public enum ActivityType {
    PROMOTION_COMBO(1), SURCHARGE_FEE(2), ROUND_DISCOUNT(3);

    private final int type;

    ActivityType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

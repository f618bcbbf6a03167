package cn.valririo.www.hostclient.communication.entity;

/** Kinds of notice a client till forwards to the main device (host). */
public enum NoticeType {
    /** A web order the kitchen must print. */
    WebOrderOfferKitchen(1),
    /** A web order that became invalid (cancelled, refunded). */
    WebOrderInvalid(2);

    private final int value;

    NoticeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

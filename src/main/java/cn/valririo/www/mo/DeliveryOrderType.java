package cn.valririo.www.mo;

/** Delivery platforms of a subscribed (delivery) order; code is the platform code the delivery service takes. */
public enum DeliveryOrderType {
    ZIYING("ziying"), ZIYING_OPEN("ziying_open"), MEITUAN("meituan"), ELE("ele"), DOUYIN("douyin"), DOUYIN_HOUR("douyin_hour"), JD_MS("jd_ms");

    private final String code;

    DeliveryOrderType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

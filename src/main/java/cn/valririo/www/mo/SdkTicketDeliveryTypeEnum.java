package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

/** The ticket delivery (dining) types with the id and name a ticket's SdkTicketDeliveryType carries. */
public enum SdkTicketDeliveryTypeEnum {
    CURRENT(0, "堂食"), HANG(1, "挂单"), SEND(2, "外送"), TAKE(3, "自提"), SELF_ORDER(4, "自助点餐"), WEB_ORDER(5, "网店订单"),
    TAKEOUT_ORDER(6, "外卖"), KOUBEI_ORDER(7, "口碑订单"), INSTORE_ORDER(8, "店内扫码点餐"), SUBSCRIBE_ORDER(9, "预订"), NULL(-1, "");

    private final int id;
    private final String name;

    SdkTicketDeliveryTypeEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return new SdkTicketDeliveryType(id, name);
    }

    /** The delivery type with this id, or null when no type has it. */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int id) {
        for (SdkTicketDeliveryTypeEnum type : values()) {
            if (type.id == id) {
                return type.getSdkTicketDeliveryType();
            }
        }
        return null;
    }
}

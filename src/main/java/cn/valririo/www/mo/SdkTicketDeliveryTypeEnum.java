package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;
import java.io.Serializable;

public class SdkTicketDeliveryTypeEnum implements Serializable {
    public static final int CURRENT = 1;
    public static final int HANG = 2;
    public static final int INSTORE_ORDER = 3;
    public static final int KOUBEI_ORDER = 4;
    public static final int NULL = 5;
    public static final int SELF_ORDER = 6;
    public static final int SEND = 7;
    public static final int SUBSCRIBE_ORDER = 8;
    public static final int TAKE = 9;
    public static final int TAKEOUT_ORDER = 10;
    public static final int WEB_ORDER = 11;

    private static final long serialVersionUID = 1L;


    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int a0) { // TODO behaviour
        return null;
    }
}
